/*
 * Shows a modal list of a Cardapio's payment methods as a dimmed overlay on the main container,
 * reusing one cached instance. show detaches any earlier copy, rebuilds one row per FormaPagamento
 * with a radio button and an icon, and reattaches the overlay. Tapping a row checks only that
 * radio, stores the method and passes it at once to the delivery order screen, so the OK button
 * only closes the overlay.
 */
package br.com.sylalix.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.lannovik.model.Cardapio;
import br.com.lannovik.model.FormaPagamento;
import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.FontFitTextView;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlAbstractTela;
import br.com.sylalix.R;

import java.util.ArrayList;
import java.util.List;

public class PopupFormaPagamento extends PnlAbstractTela {

	protected static PopupFormaPagamento instance;

	public void setNull() {
		instance = null;
	}

	/**
	 * Holds one RelativeLayout of rows that is rebuilt on each show, since a ScrollView takes only
	 * one direct child.
	 */
	ScrollView listView = new ScrollView(getContext());
	boolean showing = false;
	RelativeLayout quadrado;
	public FontFitTextView botaoOk;
	FontFitTextView lblSelecioneOpcao;
	FontFitTextView imgSelecioneOpcao;
	FormaPagamento formaSelecionada;

	public boolean isShowing() {
		return showing;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}

	/**
	 * Works on the cached instance, so the overlay must have been created through getInstance for
	 * this call to detach it.
	 */
	public void close() {
		showing = false;
		ApplicationContext.getInstance().getContainerPrincipal().removeView(instance);
	}

	public PopupFormaPagamento() {

		// Consumes clicks so they do not reach the views underneath
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
		setLayoutParams(LayoutUtils.getLayoutFullScreen());
		quadrado = new RelativeLayout(getContext());
		quadrado.setBackgroundResource(R.drawable.quadrado);

		setBackgroundColor(Color.argb(180, 0, 0, 0));

		botaoOk = new FontFitTextView(getContext());

		quadrado.setLayoutParams(LayoutUtils.getRelativeLayout(440, 750, 20, 20));

		botaoOk.setLayoutParams(LayoutUtils.getRelativeLayout(280, 70, 100, 690));
		botaoOk.setBackgroundResource(R.drawable.bt_vazio);
		botaoOk.setTextColor(Color.WHITE);
		botaoOk.setText("OK");
		botaoOk.setTextSize(LayoutUtils.getFonteEscalada(26));
		botaoOk.setGravity(Gravity.CENTER);

		botaoOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				close();
			}
		});

		lblSelecioneOpcao = new FontFitTextView(getContext());
		lblSelecioneOpcao.setText("Pagar na entrega com:");
		imgSelecioneOpcao = new FontFitTextView(getContext());
		imgSelecioneOpcao.setBackgroundResource(R.drawable.maquina_cartao);
		lblSelecioneOpcao.setTextColor(Color.BLACK);
		lblSelecioneOpcao.setTextSize(LayoutUtils.getFonteEscalada(14));
		lblSelecioneOpcao.setBold();

		
		imgSelecioneOpcao.setLayoutParams(LayoutUtils.getRelativeLayout(40, 40, 30, 30));
		lblSelecioneOpcao.setLayoutParams(LayoutUtils.getRelativeLayout(420, 40, 70, 36));

		addView(quadrado);
		addView(botaoOk);
		addView(listView);
		addView(lblSelecioneOpcao);
		addView(imgSelecioneOpcao);

		listView.setLayoutParams(LayoutUtils.getRelativeLayout(440, 620, 20, 82));

	}

	public PopupFormaPagamento show(Cardapio cardapio) {

		// Removing the overlay first lets addView below succeed even when it is already attached,
		// as a view can have only one parent.
		close();
		atualizarOpcoes(cardapio.getFormasPagamento());

		ApplicationContext.getInstance().getContainerPrincipal().addView(instance);
		showing = true;

		return instance;
	}

	private void atualizarOpcoes(List<FormaPagamento> formas) {
		listView.removeAllViews();
		int i = 0;
		int y = 0;
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		relativeLayout.setLayoutParams(LayoutUtils.getRelativeLayout(480, 620, 0, 0));

		// Per-rebuild list that each click handler uses to uncheck every radio of the current
		// list, since the radios are not in a RadioGroup.
		final List<CompoundButton> radios = new ArrayList<CompoundButton>();

		for (final FormaPagamento opc : formas) {

			RelativeLayout containerOpcao = new RelativeLayout(getContext());

			final RadioButton componenteOpcao = new RadioButton(getContext());
			componenteOpcao.setTextSize(LayoutUtils.getFonteEscalada(14));
			componenteOpcao.setGravity(Gravity.CENTER_VERTICAL);
			componenteOpcao.setTextColor(Color.BLACK);
			componenteOpcao.setText(opc.getDescricao());
			componenteOpcao.setLayoutParams(LayoutUtils.getRelativeLayout(460, 50, 4, 0));

			componenteOpcao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					for (CompoundButton radioButton : radios) {
						radioButton.setChecked(false);
					}
					componenteOpcao.setChecked(true);
					formaSelecionada = opc;
					PnlTelaRealizarPedidoDelivery.getInstance().setFormaPagamentoSelecionada(formaSelecionada);
				}

			});

			radios.add(componenteOpcao);

			
			// Icon that shares the row with the radio. It is added before the radio, so the radio
			// is drawn above it where they overlap.
			TextView lblImagem = new TextView(getContext());
			lblImagem.setLayoutParams(LayoutUtils.getRelativeLayout(58, 40, 362, 1));
			// Id 99 has its own icon. Any other id is mapped by its offset from 10, so id 13 picks
			// the third resource after formapagamento_00.
			if (opc.getId() == 99) 
				lblImagem.setBackgroundResource(R.drawable.formapagamento_99);
			else 
				// Icons for ids from 10 on follow formapagamento_00 in resource id order
				lblImagem.setBackgroundResource(R.drawable.formapagamento_00+(int)((opc.getId()-10)));
			lblImagem.setTextColor(Color.rgb(48, 146, 57));
			containerOpcao.addView(lblImagem);			
			containerOpcao.addView(componenteOpcao);

			// Each row takes 50 in the stacking: the first at 0 and the fourth at 150.
			containerOpcao.setLayoutParams(LayoutUtils.getRelativeLayout(480, 50, 0, y));

			relativeLayout.addView(containerOpcao);

			y += 50;
			i++;
		}

		listView.addView(relativeLayout);

	}

	/**
	 * Builds the popup on first use. setNull clears this cache, so the next call builds a fresh
	 * one.
	 */
	public static PopupFormaPagamento getInstance() {
		if (instance == null) {
			instance = new PopupFormaPagamento();
		}

		return instance;
	}
}
