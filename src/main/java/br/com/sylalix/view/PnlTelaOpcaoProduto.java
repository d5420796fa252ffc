/*
 * Walks a product through its option groups one screen at a time and collects the chosen options
 * before handing them to the order confirmation panel. atualizadDados resets the state and shows
 * the first group. atualizarOpcoes rebuilds the scrolling list for one group, as radio buttons, or
 * as checkboxes when any option in the group is flagged as an add-on. The Avançar button then
 * refuses to continue, moves nivelProfundidadeGrupoOpcoes to the next group, or passes produto and
 * opcoes on after the last group. A single lazily created panel is shared through getInstance.
 */
package br.com.sylalix.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.lannovik.model.GrupoOpcoes;
import br.com.lannovik.model.OpcaoProduto;
import br.com.lannovik.model.Produto;
import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.FontFitTextView;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlAbstractTela;
import br.com.lannovik.utils.PnlMensagem;
import br.com.sylalix.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PnlTelaOpcaoProduto extends PnlAbstractTela {
	/**
	 * Mode of the group on screen, held in adicionalOuOpcao: TELA_OPCAO allows exactly one choice,
	 * while TELA_ADICIONAL allows several, capped by the group's maximum.
	 */
	static final int TELA_OPCAO = 1;
	static final int TELA_ADICIONAL = 2;

	Produto produto;
	int adicionalOuOpcao;
	/**
	 * Options chosen so far across every group already visited; atualizadDados rebuilds it empty,
	 * and it is passed as it stands to the confirmation panel.
	 */
	List<OpcaoProduto> opcoes;
	ScrollView listView = new ScrollView(getContext());

	FontFitTextView lblSelecioneOpcao;
	FontFitTextView avancar;

	protected static PnlTelaOpcaoProduto instance;

	/**
	 * Drops the shared panel so the next getInstance call builds a fresh one with empty state.
	 */
	public void setNull(){
		instance = null;
	}

	public static PnlTelaOpcaoProduto getInstance(){
		if(instance == null){
			instance = new PnlTelaOpcaoProduto();
		}

		return instance;
	}

	public PnlTelaOpcaoProduto(){
		// Tapping the panel background hides the soft keyboard; it reads the window token through
		// the static instance, so the panel is expected to have been created through getInstance.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager)ApplicationContext.getInstance().getActivityPrincipal().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(PnlTelaOpcaoProduto.instance.getWindowToken(), 0);
			}
		});

		Context context = getContext();

		addView(listView);
		lblSelecioneOpcao = new FontFitTextView(context);
		lblSelecioneOpcao.setText("Selecione uma opção");
		avancar = new FontFitTextView(context);

		lblSelecioneOpcao.setLayoutParams(LayoutUtils.getRelativeLayout(420, 30, 30, 4));
		listView.setLayoutParams(LayoutUtils.getRelativeLayout(480, 570, 0, 50));

		lblSelecioneOpcao.setTextColor(Color.GRAY);
		lblSelecioneOpcao.setTextSize(LayoutUtils.getFonteEscalada(14));

		avancar.setLayoutParams(LayoutUtils.getRelativeLayout(460, 66, 10, 648));
		avancar.setTextColor(Color.WHITE);
		avancar.setText("Avançar");
		avancar.setTextSize(LayoutUtils.getFonteEscalada(26));
		avancar.setBold();
		avancar.setGravity(Gravity.CENTER);

		avancar.setBackgroundResource(R.drawable.bt_vazio);

		addView(lblSelecioneOpcao);
		addView(avancar);

		avancar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// On a single-choice group, advancing is blocked until this group has a choice
				// (totalSelecionados). On an add-on group, advancing is allowed with nothing ticked.
				if(adicionalOuOpcao == TELA_OPCAO && opcoes != null && totalSelecionados == 0){
					PnlMensagem.getInstance().showMessage("Você precisa escolher uma opção para continuar", PnlMensagem.TIPO_MENSAGEM, null);
				} else if(produto.getOpcoes() == null || nivelProfundidadeGrupoOpcoes >= produto.getOpcoes().size() -1){
					PnlTelaConfirmarPedido.getInstance().atualizadDados(produto, opcoes);
					LayoutUtils.showScreen(PnlTelaConfirmarPedido.getInstance());
				} else {
					nivelProfundidadeGrupoOpcoes++;

					atualizarOpcoes(produto.getOpcoes().get(nivelProfundidadeGrupoOpcoes));
				}
			}
		});
	}

	/**
	 * Starts selection for a product, clearing the choices and group index left by any previous
	 * product; a null product clears them and leaves the screen as it was.
	 */
	public void atualizadDados(Produto produto){
		if(produto != null){
			opcoes = new ArrayList<OpcaoProduto>();
			nivelProfundidadeGrupoOpcoes = 0;
			this.produto = produto;

			if(produto.getOpcoes() != null && produto.getOpcoes().size() > 0){
				atualizarOpcoes(produto.getOpcoes().get(nivelProfundidadeGrupoOpcoes));
			} else{
				// No groups: nothing of the previous product stays, and advancing confirms.
				listView.removeAllViews();
				lblSelecioneOpcao.setText("");
				adicionalOuOpcao = TELA_ADICIONAL;
			}
		} else{
			opcoes = new ArrayList<OpcaoProduto>();
			nivelProfundidadeGrupoOpcoes = 0;
			this.produto = null;

			if(produto != null && produto.getOpcoes() != null && produto.getOpcoes().size() > 0){
				atualizarOpcoes(produto.getOpcoes().get(nivelProfundidadeGrupoOpcoes));
			}
		}
	}

	/**
	 * Counts choices in the group on screen only; it is reset to zero whenever a group is drawn,
	 * while opcoes keeps earlier groups' choices.
	 */
	int totalSelecionados = 0;
	/**
	 * Index into produto.getOpcoes() of the group on screen.
	 */
	int nivelProfundidadeGrupoOpcoes = 0;

	private void atualizarOpcoes(final GrupoOpcoes grupoOpcoes) {
		// The list is emptied first so rows of the previous group don't remain under the new ones.
		listView.removeAllViews();
		totalSelecionados = 0;
		final List<OpcaoProduto> opcaoProdutos = grupoOpcoes.getOpcoes();

		adicionalOuOpcao = TELA_OPCAO;

		// A single option with adicional equal to 1 is enough to turn the whole group into
		// checkboxes.
		for (OpcaoProduto opc : opcaoProdutos) {
			if(opc.getAdicional() != null && opc.getAdicional() == 1){
				adicionalOuOpcao = TELA_ADICIONAL;
				break;
			}
		}

		if(adicionalOuOpcao == TELA_OPCAO){
			lblSelecioneOpcao.setText("Selecione uma opção");
		} else{
			lblSelecioneOpcao.setText("Selecione os adicionais");
		}
		
		// A non-empty group name replaces the default prompt set just above.
		if(grupoOpcoes.getNome() != null && grupoOpcoes.getNome().length() > 0){
			lblSelecioneOpcao.setText(grupoOpcoes.getNome());
		}

		int i = 0;
		int y = 0;

		RelativeLayout relativeLayout = new RelativeLayout(getContext());

		final List<CompoundButton> radios = new ArrayList<CompoundButton>();
		final List<CompoundButton> checks = new ArrayList<CompoundButton>();

		for (final OpcaoProduto opc : opcaoProdutos) {
			RelativeLayout containerOpcao = new RelativeLayout(getContext());
			containerOpcao.setBackgroundResource(R.drawable.quadrado_440x220);

			CompoundButton componenteOpcao;
			if(adicionalOuOpcao == TELA_OPCAO){
				componenteOpcao = new RadioButton(getContext());
			} else{
				componenteOpcao = new CheckBox(getContext());
			}

			componenteOpcao.setTextSize(LayoutUtils.getFonteEscalada(14));
			componenteOpcao.setGravity(Gravity.CENTER_VERTICAL);
			componenteOpcao.setTextColor(Color.BLACK);
			componenteOpcao.setText(opc.getNome());
			containerOpcao.addView(componenteOpcao);
			componenteOpcao.setLayoutParams(LayoutUtils.getRelativeLayout(307, 50, 50, 0));

			if(adicionalOuOpcao == TELA_OPCAO){
				radios.add(componenteOpcao);
			} else{
				checks.add(componenteOpcao);
			}

			final CompoundButton button = componenteOpcao;
			// Android toggles a CompoundButton before calling its click listener, so isChecked
			// already holds the new state here.
			componenteOpcao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(adicionalOuOpcao == TELA_OPCAO){
						// The radio buttons sit in separate containers, not in a RadioGroup, so
						// exclusivity is done by hand: every radio is cleared and then the tapped
						// one is checked.
						for (CompoundButton botao : radios) {
							botao.setChecked(false);
						}

						button.setChecked(true);

						// Any earlier pick from this group is removed before the new one is added,
						// so the group contributes one option while earlier groups' picks stay.
						for (OpcaoProduto opcao : opcaoProdutos) {
							opcoes.remove(opcao);
						}

						opcoes.add(opc);
						totalSelecionados = 1;
					} else{
						if(button.isChecked()){
							// With a maximum of 2 and two already ticked, a third tick is undone
							// and reported; a null maximum means no cap.
							if(grupoOpcoes.getQuantidadeMaxima() != null && totalSelecionados == grupoOpcoes.getQuantidadeMaxima()){
								PnlMensagem.getInstance().showMessage("Você já selecionou a quantidade máxima", PnlMensagem.TIPO_MENSAGEM, null);
								button.setChecked(false);
							} else{
								opcoes.add(opc);
								totalSelecionados++;
							}
						} else{
							opcoes.remove(opc);
							totalSelecionados--;
						}
					}
				}
			});

			TextView lblPreco = new TextView(getContext());
			lblPreco.setLayoutParams(LayoutUtils.getRelativeLayout(100, 50, 362, 0));
			lblPreco.setTextSize(LayoutUtils.getFonteEscalada(14));
			lblPreco.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			lblPreco.setTextColor(Color.rgb(48, 146, 57));
			// Prices print with two decimals, so 5.5 becomes R$ 5.50 with the default locale's
			// decimal separator; an option without a value leaves the label blank.
			if(opc.getValor() != null){
				lblPreco.setText("R$ " + new DecimalFormat("0.00").format(opc.getValor()));
			}
			containerOpcao.addView(lblPreco);

			// Rows stack 50 units apart, so the third option sits at y 100.
			containerOpcao.setLayoutParams(LayoutUtils.getRelativeLayout(480, 50, 0, y));
			relativeLayout.addView(containerOpcao);
			y += 50;
			i++;
		}

		listView.addView(relativeLayout);
	}
}
