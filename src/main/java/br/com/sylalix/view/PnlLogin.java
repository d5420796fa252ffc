/*
 * Builds the login screen as a lazily created singleton panel and runs three flows from it. The
 * Entrar button hides the keyboard and checks connectivity and empty fields. It then fills the
 * shared cliente field with the email and the result of Criptografia.getSenhaCripto and passes it
 * to PnlTelaMenuLateral.sincronizarDados while PnlAguarde is shown. The Facebook flow opens a
 * session that asks for the email permission, requests the current user and passes a Cliente
 * holding only the Facebook id, plus the GraphUser, to the same synchronizer. The
 * forgotten-password link asks for confirmation through PnlMensagem before posting the typed email
 * to the cliente/RedefinirSenha web service.
 */
package br.com.sylalix.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import br.com.lannovik.model.Cliente;
import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.Criptografia;
import br.com.lannovik.utils.FontFitEditText;
import br.com.lannovik.utils.FontFitTextView;
import br.com.lannovik.utils.HttpRequestTask;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlAbstractTela;
import br.com.lannovik.utils.PnlAguarde;
import br.com.lannovik.utils.PnlMensagem;
import br.com.lannovik.utils.Sistema;
import br.com.sylalix.R;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class PnlLogin extends PnlAbstractTela {

    /**
     * Set only by getInstance. The root click listener reads its window token, so on a panel built
     * directly with new this stays null and the listener's exception is swallowed.
     */
    public static PnlLogin instance;
    CustomButton entrarComFacebook;
    FontFitTextView lblSenha, lblEmail, login, esqueciSenha;
    FontFitEditText txtSenha,  txtEmail;
    /**
     * Facebook read permissions handed to openActiveSession. The constructor adds email, and each
     * new panel builds its own list.
     */
    List<String> permissions = new ArrayList<String>();
    /**
     * Reused across login attempts: it is created on the first valid Entrar tap and only
     * overwritten after that, so sincronizarDados receives the same object on every attempt.
     */
    Cliente cliente;
    String facebookId = null;

    public PnlLogin() {

        setBackgroundColor(ApplicationContext.getInstance().getCorBackground());
        // Tapping any empty area of the panel hides the soft keyboard. Any exception, such as one
        // from a null instance, is caught and ignored, so the tap then does nothing.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager inputManager = (InputMethodManager) ApplicationContext.getInstance().getActivityPrincipal().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(instance.getWindowToken(), 0);
                } catch (Exception e) {

                }
            }
        });

        // Facebook
        permissions.add("email");

        // Declaração dos componentes //
        Context ctx = getContext();
        entrarComFacebook = new CustomButton();

        lblSenha = new FontFitTextView(ctx);
        lblEmail = new FontFitTextView(ctx);
        lblSenha.setText("Senha");
        lblEmail.setText("Email");

        txtSenha = new FontFitEditText(ctx);
        txtEmail = new FontFitEditText(ctx);

        login = new FontFitTextView(ctx);
        esqueciSenha = new FontFitTextView(ctx);

        //Set Layouts //
        lblEmail.setLayoutParams(LayoutUtils.getRelativeLayout(420, 30, 30, 144));
        // Fields are stacked as label, box, label, box, link and button, with the fourth argument
        // growing down the form.
        txtEmail.setLayoutParams(LayoutUtils.getRelativeLayout(420, 58, 30, 174));
        lblSenha.setLayoutParams(LayoutUtils.getRelativeLayout(420, 30, 30, 242));
        txtSenha.setLayoutParams(LayoutUtils.getRelativeLayout(420, 58, 30, 272));
        esqueciSenha.setLayoutParams(LayoutUtils.getRelativeLayout(420, 30, 30, 330));
        login.setLayoutParams(LayoutUtils.getRelativeLayout(420, 66, 30, 380));

        txtEmail.setBackgroundResource(R.drawable.text_view);
        txtSenha.setBackgroundResource(R.drawable.text_view);
        txtEmail.setSingleLine();
        txtSenha.setSingleLine();

        lblEmail.setTextColor(Color.BLACK);
        lblSenha.setTextColor(Color.BLACK);
        txtEmail.setTextColor(Color.BLACK);
        txtSenha.setTextColor(Color.BLACK);

        lblEmail.setTextSize(LayoutUtils.getFonteEscalada(14));
        lblSenha.setTextSize(LayoutUtils.getFonteEscalada(14));
        lblEmail.setBold();
        lblSenha.setBold();
        txtEmail.setTextSize(LayoutUtils.getFonteEscalada(14));
        txtSenha.setTextSize(LayoutUtils.getFonteEscalada(14));
        txtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The password field needs both the password input type and a PasswordTransformationMethod
        // so that typed characters are masked.
        txtSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        txtSenha.setTransformationMethod(new PasswordTransformationMethod());

        entrarComFacebook.setLayoutParams(LayoutUtils.getRelativeLayout(420, 64, 30, 40));
        entrarComFacebook.setBackgroundResource(R.drawable.bt_facebook);

        login.setBackgroundResource(R.drawable.bt_vazio);
        login.setTextColor(Color.WHITE);
        login.setText("Entrar");
        login.setTextSize(LayoutUtils.getFonteEscalada(26));
        login.setBold();
        login.setGravity(Gravity.CENTER);

        esqueciSenha.setTextColor(ApplicationContext.getInstance().getCorTextoDestaque());

        // Texto Underline //
        SpannableString textoCriarConta = new SpannableString("Criar conta");
        // The span runs from 0 to the string's length, so the whole text is underlined.
        textoCriarConta.setSpan(new UnderlineSpan(), 0, textoCriarConta.length(), 0);

        SpannableString contentEsqueciSenha = new SpannableString("Esqueci minha senha");
        contentEsqueciSenha.setSpan(new UnderlineSpan(), 0, contentEsqueciSenha.length(), 0);

        esqueciSenha.setText(contentEsqueciSenha);
        esqueciSenha.setTextSize(LayoutUtils.getFonteEscalada(14));
        esqueciSenha.setBold();
        esqueciSenha.setGravity(Gravity.LEFT);


        //AddView //
        addView(lblSenha);
        // Only these six views are added to the panel; the Facebook button is configured and given
        // a listener above, but it is not added here.
        addView(lblEmail);
        addView(txtSenha);
        addView(txtEmail);
        addView(login);
        addView(esqueciSenha);



        //Listener
        entrarComFacebook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loginFace();
            }
        });

        login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Esconde o teclado do Android //
                InputMethodManager inputManager = (InputMethodManager) ApplicationContext.getInstance().getActivityPrincipal().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before any check, so it closes even when the login stops
                // on an error.
                inputManager.hideSoftInputFromWindow(txtEmail.getWindowToken(), 0);

                // The order of checks matters. Without a network, a toast is shown and the field
                // check never runs. If either field is empty, a message is shown and nothing is
                // sent. Text made only of spaces passes, because equals("") compares the exact
                // string.
                if (!isNetworkAvailable()) {
                    Toast toast=Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(),"Sem conexão com a Internet",Toast.LENGTH_LONG);
                    toast.show();
                } else if (txtEmail.getText().toString().equals("") || txtSenha.getText().toString().equals("")) {
                    // Any message that is already open is closed first, so the new one replaces
                    // it.
                    PnlMensagem.getInstance().close();
                    PnlMensagem.getInstance().showMessage("Por favor, informe seu usuário e senha", PnlMensagem.TIPO_MENSAGEM, null);
                } else {
                    if(cliente == null){
                        cliente = new Cliente();
                    }

                    // Criptografa a senha //
                    cliente.setEmail(txtEmail.getText().toString());
                    // Only the result of Criptografia.getSenhaCripto is stored in the Cliente.
                    String senhaDigitada = txtSenha.getText().toString();
                    cliente.setHashSenha(Criptografia.getSenhaCripto(senhaDigitada));
                    cliente.setAtivo(true);
                    // The filled cliente is handed to the side-menu panel, and the waiting panel
                    // is shown right after.
                    PnlTelaMenuLateral.getInstance().sincronizarDados(cliente);
                    PnlAguarde.getInstance().show();
                }
            }
        });
        esqueciSenha.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClickListener listenerSim = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PnlMensagem.getInstance().close();
                        // A separate local Cliente holds only the email, leaving the field used
                        // for login untouched. The email is sent exactly as typed, with no
                        // validaEmail check.
                        final Cliente cliente = new Cliente();
                        cliente.setEmail(txtEmail.getText().toString());

                        final HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(Cliente.class, Sistema.urlBaseWs + "cliente/RedefinirSenha", cliente, "Falha ao obter cliente!", true);
                        // The on-post callback is empty, so nothing on this panel changes when the
                        // reset request finishes.
                        Runnable retorno = new Runnable() {
                            @Override
                            public void run() {

                            }
                        };
                        httpRequestTask.setOnPostExecute(retorno);
                        httpRequestTask.execute();
                    }
                };

                OnClickListener listenerNao = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PnlMensagem.getInstance().close();
                    }
                };

                // The confirmation dialog has two listeners. Sim sends the reset request and Não
                // only closes the dialog; both close the dialog first.
                PnlMensagem.getInstance().showMessage("Uma nova senha será criada e enviada em seu email. Tem certeza que deseja fazer isso agora?", PnlMensagem.TIPO_CONFIRMACAO, listenerSim, listenerNao);
            }
        });
    }

    public static void setNull() {
        instance = null;
    }

    public void limparImagensMemoria() {

        // Passing 0 drops the background drawable from the panel, the Facebook button, Entrar and
        // both text fields; the labels and the link never had one.
        this.setBackgroundResource(0);
        entrarComFacebook.setBackgroundResource(0);
        login.setBackgroundResource(0);

        txtEmail.setBackgroundResource(0);
        txtSenha.setBackgroundResource(0);
    }

    /**
     * Builds the panel on first use and returns the cached one after that, until setNull clears
     * it.
     */
    public static PnlLogin getInstance() {
        if (instance == null) {
            instance = new PnlLogin();
        }
        return instance;
    }

    /**
     * allowLoginUI is always true here, so openActiveSession always opens a new session; the
     * returned session is not kept.
     */
    public void loginFace(){
        openActiveSession(ApplicationContext.getInstance().getActivityPrincipal(), true, new Session.StatusCallback() {
            @Override
            public void call(final Session session, SessionState state, Exception exception) {
                // The waiting panel is shown on every status callback and closed only when the me
                // request completes.
                PnlAguarde.getInstance().show();
                if (session.isOpened()) {
                    Request.executeMeRequestAsync(session,
                            new Request.GraphUserCallback() {
                                @Override
                                public void onCompleted(GraphUser user, Response response) {
                                    PnlAguarde.getInstance().close();
                                    // When the me request yields no user, the screen is left as it
                                    // was.
                                    if (user != null) {
                                        Cliente clienteFace = new Cliente();
                                        clienteFace.setFacebookId(user.getId());


                                        PnlTelaMenuLateral.getInstance().sincronizarDados(clienteFace, user);

                                    }
                                }
                            }
                    );
                }
            }

        }, permissions);
    }

    public static boolean validaEmail(String email) {
        if( (email.contains("@"))               &&
                (email.split("@").length == 2)          &&
                (email.split("@")[0].length() > 1)  &&
                (email.contains("."))                   &&
                (email.split("@")[1].contains("."))     ){
            return true;
        }
        return false;
    }

    private static Session openActiveSession(Activity activity, boolean allowLoginUI, Session.StatusCallback callback, List<String> permissions) {
        Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(callback);
        Session session = new Session.Builder(activity).build();
        // A session opens only if it found a cached token or the login UI is allowed. It is then
        // made the active session and opened for read with the given permissions and callback.
        // Otherwise null is returned and nothing is opened.
        if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
            Session.setActiveSession(session);
            session.openForRead(openRequest);
            return session;
        }
        return null;
    }
}
