/*
 * Shows a satisfaction survey for one establishment and posts the answers. setEstabelecimento
 * stores the establishment and calls atualizar, which fetches its questionnaire from
 * avaliacao/Questionario and builds one row per question: a five-button rating for tipo 1 and a
 * free-text box for tipo 2. Each question also gets a RespostaPergunta in respostaPerguntas, in
 * question order, and the row's listeners fill it in as the user taps or types. Enviar checks
 * registration and address through Verificacoes, attaches that list, posts it to
 * avaliacao/FormularioResposta and shows the returned message before going back to PnlTelaInicial.
 */
package br.com.sylalix.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.FontFitTextView;
import br.com.lannovik.utils.HttpRequestTask;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlAbstractTela;
import br.com.lannovik.utils.PnlMensagem;
import br.com.lannovik.utils.Sistema;
import br.com.sylalix.R;
import br.com.sylalix.model.Estabelecimento;
import br.com.sylalix.model.Pergunta;
import br.com.sylalix.model.Questionario;
import br.com.sylalix.model.RespostaPergunta;
import br.com.sylalix.model.RespostaQuestionario;

import java.util.ArrayList;
import java.util.List;

public class PnlPesquisaSatisfacao extends PnlAbstractTela {

    protected static PnlPesquisaSatisfacao instance;

    FontFitTextView btnEnviar = new FontFitTextView(getContext());
    ScrollView listView = new ScrollView(getContext());

    /**
     * Replaced on each successful atualizar, which sets its client, questionnaire and
     * establishment; Enviar only adds the answer list.
     */
    RespostaQuestionario respostaQuestionario = new RespostaQuestionario();

    /**
     * Holds one entry per question, in question order, including questions whose tipo draws no
     * row. A new list is made on each load, and the row listeners write into its entries.
     */
    List<RespostaPergunta> respostaPerguntas = new ArrayList<>();

    Estabelecimento estabelecimento;

    public PnlPesquisaSatisfacao() {
        setLayoutParams(LayoutUtils.getLayoutFullScreen());

        // The empty listener makes the panel clickable, so taps on its empty areas are taken by
        // the panel itself.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        btnEnviar.setLayoutParams(LayoutUtils.getRelativeLayout(460, 66, 10, 640));
        btnEnviar.setBackgroundResource(R.drawable.bt_vazio);
        btnEnviar.setTextColor(Color.WHITE);
        btnEnviar.setText("Enviar");
        btnEnviar.setTextSize(LayoutUtils.getFonteEscalada(26));
        btnEnviar.setBold();
        btnEnviar.setGravity(Gravity.CENTER);
        btnEnviar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending stops silently here if the user is not registered or has no address on
                // file.
                if (!Verificacoes.verificarCadastrado(true) || !Verificacoes.verificarEnderecoCadastrado(true)) {
                    return;
                }

                // The list is attached only now. Until then atualizar leaves respostas null, so
                // the answers collected so far go out with this request.
                respostaQuestionario.setRespostas(respostaPerguntas);

                final HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(RespostaQuestionario.class, Sistema.urlBaseWs + "avaliacao/FormularioResposta", respostaQuestionario, "Falha ao enviar formulário!", true);
                Runnable retorno = new Runnable() {
                    @Override
                    public void run() {
                        // The posted answer comes back as a RespostaQuestionario, and its message
                        // is shown in a dialog with the logo.
                        final RespostaQuestionario _respostaQuestionario = (RespostaQuestionario) httpRequestTask.getRetorno();

                        PnlMensagem.getInstance().showMessage(_respostaQuestionario.getMensagem(), PnlMensagem.TIPO_MENSAGEM, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PnlMensagem.getInstance().close();
                                // Closing the confirmation returns to the start screen.
                                LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, R.drawable.logo, true);
                    }
                };
                httpRequestTask.setOnPostExecute(retorno);
                httpRequestTask.execute();
            }
        });
        listView.setLayoutParams(LayoutUtils.getRelativeLayout(480, 536, 0, 88));
        addView(btnEnviar);

        TextView lblLogo = new TextView(getContext());
        lblLogo.setBackgroundResource(R.drawable.satisfacao);
        lblLogo.setLayoutParams(LayoutUtils.getRelativeLayout(480, 88, 0, 0));
        addView(lblLogo);
    }

    /**
     * Clears the static instance, so the next getInstance builds a new panel with empty fields.
     */
    public void setNull() {
        instance = null;
    }

    public static PnlPesquisaSatisfacao getInstance() {
        if (instance == null) {
            instance = new PnlPesquisaSatisfacao();
        }
        return instance;
    }

    public void atualizar() {
        // The old rows are emptied, and the scroll view is removed before being added back. Adding
        // a view that still has a parent would throw, and re-adding places it after the logo and
        // the button.
        listView.removeAllViews();
        removeView(listView);
        addView(listView);
        setBackgroundDrawable(null);

        // The establishment is the request body, so setEstabelecimento has to run first for the
        // right questionnaire to load.
        final HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(Questionario.class, Sistema.urlBaseWs + "avaliacao/Questionario", estabelecimento, "Falha ao obter cliente!", true);
        Runnable retorno = new Runnable() {
            @Override
            public void run() {
                final Questionario questionario = (Questionario) httpRequestTask.getRetorno();

                // A null questionnaire means there is nothing to show. A message is displayed and
                // its button leads back to the start screen.
                if (questionario != null) {
                    respostaQuestionario = new RespostaQuestionario();
                    respostaQuestionario.setCliente(ApplicationContext.getInstance().getClienteLogado());

                    respostaPerguntas = new ArrayList<>();

                    // Answers are attached only when Enviar is pressed.
                    respostaQuestionario.setRespostas(null);
                    respostaQuestionario.setQuestionario(questionario);
                    respostaQuestionario.setEstabelecimento(estabelecimento);

                    List<Pergunta> perguntas = questionario.getPerguntas();

                    // criar layout pro conteiner e passar pra dentro do objeto list

                    RelativeLayout relativeLayout = new RelativeLayout(getContext());

                    // i counts every question, of any type; posY adds up the heights of the rows
                    // drawn (110 for a rating, 190 for a text answer), so no row covers another.
                    int i = 0;
                    int posY = 0;
                    // Every question gets its RespostaPergunta before its type is checked, so
                    // answers stay aligned with questions. A tipo other than 1 or 2 adds no row
                    // and no height. For example, rating, text, rating gives rows at 0, 110 and
                    // 300, and posY ends at 410.
                    for (final Pergunta pergunta : perguntas) {
                        final RespostaPergunta respostaPergunta = new RespostaPergunta();
                        respostaPergunta.setPergunta(pergunta);
                        respostaPerguntas.add(respostaPergunta);

                        if (pergunta.getTipo() == 1) {
                            final RelativeLayout containerItem = new RelativeLayout(getContext());
                            containerItem.setLayoutParams(LayoutUtils.getRelativeLayout(480, 110, 0, posY));
                            posY = posY + 110;
                            containerItem.setBackgroundResource(R.drawable.quadrado_440x220);

                            TextView lblNome = new TextView(getContext());
                            lblNome.setBackgroundDrawable(null);
                            lblNome.setLayoutParams(LayoutUtils.getRelativeLayout(440, 50, 20, 6));
                            lblNome.setTextSize(LayoutUtils.getFonteEscalada(20));
                            lblNome.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            lblNome.setGravity(Gravity.CENTER_VERTICAL);
                            lblNome.setTextColor(Color.BLACK);
                            lblNome.setText(pergunta.getDescricao());
                            containerItem.addView(lblNome);

                            TextView lblLogo = new TextView(getContext());
                            lblLogo.setBackgroundResource(R.drawable.satisfacao_pb);
                            lblLogo.setLayoutParams(LayoutUtils.getRelativeLayout(480, 53, 0, 56));
                            containerItem.addView(lblLogo);

                            // Filled at the end of each pass of the loop below. The click handlers
                            // read it only when tapped, and by then all five slots are set.
                            final TextView[] botoes = new TextView[5];

                            for (int k = 0; k < 5; k++) {
                                final int finalK = k;
                                final int finalI = i;
                                final TextView btnAval = new TextView(getContext());
                                btnAval.setBackgroundDrawable(null);
                                // Five buttons 95 wide are placed 96 apart, from 0 to 384, over
                                // the rating image row.
                                btnAval.setLayoutParams(LayoutUtils.getRelativeLayout(95, 53, k * 96, 56));

                                containerItem.addView(btnAval);

                                btnAval.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The stored value runs from 0 to 4. Tapping the third
                                        // button stores 2.
                                        respostaPergunta.setLikert(finalK);
                                        ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                for (int j = 0; j < botoes.length; j++) {
                                                    // Every button's highlight is cleared first, so only
                                                    // the tapped one stays marked.
                                                    botoes[j].setBackgroundDrawable(null);
                                                }

                                                btnAval.requestFocus();
                                                // The drawable id is aval0 plus the button's index,
                                                // so the five highlight images are expected to have
                                                // consecutive resource ids.
                                                btnAval.setBackgroundResource(R.drawable.aval0 + finalK);

                                                // The keyboard is hidden unless this rating is the
                                                // last question. finalI counts all questions of any
                                                // type, so for 4 questions only index 3 keeps it
                                                // open.
                                                if(finalI != perguntas.size()-1){
                                                    InputMethodManager inputManager = (InputMethodManager) ApplicationContext.getInstance().getActivityPrincipal().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    inputManager.hideSoftInputFromWindow(instance.getWindowToken(), 0);
                                                }
                                            }
                                        });
                                    }
                                });

                                botoes[k] = btnAval;
                            }

                            relativeLayout.addView(containerItem);
                        } else if (pergunta.getTipo() == 2) {
                            final RelativeLayout containerItem = new RelativeLayout(getContext());
                            containerItem.setLayoutParams(LayoutUtils.getRelativeLayout(480, 190, 0, posY));
                            posY = posY + 190;
                            containerItem.setBackgroundResource(R.drawable.quadrado_440x220);

                            TextView textSugestao = new TextView(getContext());
                            EditText editSugestao = new EditText(getContext());

                            textSugestao.setBackgroundDrawable(null);
                            textSugestao.setLayoutParams(LayoutUtils.getRelativeLayout(440, 60, 20, 6));
                            textSugestao.setTextSize(LayoutUtils.getFonteEscalada(16));
                            textSugestao.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            textSugestao.setGravity(Gravity.CENTER_VERTICAL);
                            textSugestao.setTextColor(Color.BLACK);
                            textSugestao.setText(pergunta.getDescricao());
                            containerItem.addView(textSugestao);

                            editSugestao.setBackgroundColor(Color.LTGRAY);
                            editSugestao.setLayoutParams(LayoutUtils.getRelativeLayout(440, 100, 20, 66));
                            editSugestao.setTextColor(Color.BLACK);
                            editSugestao.setTextSize(LayoutUtils.getFonteEscalada(14));
                            editSugestao.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // The whole current text is copied on every change, so the
                                    // answer always matches what is on screen.
                                    respostaPergunta.setRespostaTexto(editSugestao.getText().toString());
                                }
                            });
                            containerItem.addView(editSugestao);

                            relativeLayout.addView(containerItem);
                        }

                        i++;
                    }

                    // All rows sit in one RelativeLayout, because a ScrollView holds a single
                    // child.
                    listView.addView(relativeLayout);
                } else {
                    PnlMensagem.getInstance().showMessage("Este estabelecimento ainda não possui questionário", PnlMensagem.TIPO_MENSAGEM, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PnlMensagem.getInstance().close();
                            LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));
                        }
                    });
                }
            }
        };
        httpRequestTask.setOnPostExecute(retorno);
        httpRequestTask.execute();

    }

    /**
     * Storing the establishment also starts the questionnaire download; the rows appear when the
     * request returns.
     */
    void setEstabelecimento(Estabelecimento _estabelecimento) {
        estabelecimento = _estabelecimento;
        atualizar();
    }
}
