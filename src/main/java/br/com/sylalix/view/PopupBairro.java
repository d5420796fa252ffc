/*
 * Shows a modal list of neighborhoods as a dimmed full-screen overlay on the app's main container,
 * reusing one cached instance. show removes any earlier copy, rebuilds one radio row per Bairro
 * and adds the overlay back. Tapping a row checks only that row, stores it and hands it to the
 * new-address screen straight away. The OK button only closes the overlay, so the choice is
 * already passed on before OK is pressed.
 */
package br.com.sylalix.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import br.com.lannovik.model.Bairro;
import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.FontFitTextView;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlAbstractTela;
import br.com.sylalix.R;

import java.util.ArrayList;
import java.util.List;

public class PopupBairro extends PnlAbstractTela {

	protected static PopupBairro instance;

	public void setNull() {
		instance = null;
	}

	/**
	 * A ScrollView accepts a single direct child, so all rows go into one RelativeLayout, which
	 * atualizarOpcoes replaces on every show.
	 */
	ScrollView listView = new ScrollView(getContext());
	boolean showing = false;
	RelativeLayout quadrado;
	public FontFitTextView botaoOk;
	FontFitTextView lblSelecioneOpcao;
	Bairro bairroSelecionado;

	public boolean isShowing() {
		return showing;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}

	/**
	 * Removes the cached instance, not this, from the main container. Calling it when the overlay
	 * is not attached leaves the container unchanged.
	 */
	public void close() {
		showing = false;
		ApplicationContext.getInstance().getContainerPrincipal().removeView(instance);
	}

	public PopupBairro() {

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
		lblSelecioneOpcao.setText("Selecione seu bairro");
		lblSelecioneOpcao.setTextColor(Color.BLACK);
		lblSelecioneOpcao.setTextSize(LayoutUtils.getFonteEscalada(14));
		lblSelecioneOpcao.setBold();

		lblSelecioneOpcao.setLayoutParams(LayoutUtils.getRelativeLayout(420, 40, 70, 36));

		addView(quadrado);
		addView(botaoOk);
		addView(listView);
		addView(lblSelecioneOpcao);

		listView.setLayoutParams(LayoutUtils.getRelativeLayout(440, 620, 20, 82));

	}

	public PopupBairro show(List<Bairro> bairros) {

		// Detaching first keeps addView below from failing when the overlay is already attached,
		// since a view can have only one parent.
		close();
		atualizarOpcoes(bairros);

		ApplicationContext.getInstance().getContainerPrincipal().addView(instance);
		showing = true;

		return instance;
	}

	private void atualizarOpcoes(List<Bairro> bairros) {
		listView.removeAllViews();
		int i = 0;
		int y = 0;
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		relativeLayout.setLayoutParams(LayoutUtils.getRelativeLayout(480, 620, 0, 0));

		// Collects the radio buttons of this rebuild. Each row sits in its own container rather
		// than in a RadioGroup, so the click handler has to uncheck the others itself.
		final List<CompoundButton> radios = new ArrayList<CompoundButton>();

		for (final Bairro opc : bairros) {

			RelativeLayout containerOpcao = new RelativeLayout(getContext());

			final RadioButton componenteOpcao = new RadioButton(getContext());
			componenteOpcao.setTextSize(LayoutUtils.getFonteEscalada(14));
			componenteOpcao.setGravity(Gravity.CENTER_VERTICAL);
			componenteOpcao.setTextColor(Color.BLACK);
			componenteOpcao.setText(opc.getNome());
			componenteOpcao.setLayoutParams(LayoutUtils.getRelativeLayout(460, 50, 4, 0));

			componenteOpcao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					for (CompoundButton radioButton : radios) {
						radioButton.setChecked(false);
					}
					componenteOpcao.setChecked(true);
					bairroSelecionado = opc;
					// The choice reaches the address screen on every tap, not when OK is pressed.
					PnlTelaNovoEndereco.getInstance().setBairroSelecionado(bairroSelecionado);
				}

			});

			radios.add(componenteOpcao);

			containerOpcao.addView(componenteOpcao);

			// Rows are stacked 50 apart by y: the first at 0 and the third at 100. An empty list
			// adds no rows and leaves an empty scroll area.
			containerOpcao.setLayoutParams(LayoutUtils.getRelativeLayout(480, 50, 0, y));

			relativeLayout.addView(containerOpcao);

			y += 50;
			i++;
		}

		listView.addView(relativeLayout);

	}

	public static PopupBairro getInstance() {
		if (instance == null)
			instance = new PopupBairro();

		return instance;
	}
}
