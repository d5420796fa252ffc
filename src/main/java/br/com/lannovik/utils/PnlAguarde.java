/*
 * Builds one dimmed full-screen overlay lazily and moves it in and out of ApplicationContext's
 * main container. HttpRequestTask shows it around interactive requests and closes it after the
 * callback.
 */
package br.com.lannovik.utils;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

/**
 * Painel modal "Aguarde..." sobre toda a tela. show() e close() podem ser chamados repetidas
 * vezes. O construtor nao usa o container, que ainda nao existe quando e chamado.
 */
public class PnlAguarde extends PnlAbstractTela {

	protected static PnlAguarde instance;
	boolean aguardando = false;
	FontFitTextView txtAguarde;

	private PnlAguarde() {
		// Consome os toques para que as views por baixo nao recebam cliques.
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		setLayoutParams(LayoutUtils.getLayoutFullScreen());
		// An alpha of 180 out of 255 darkens the screen behind while leaving it visible.
		this.setBackgroundColor(Color.argb(180, 0, 0, 0));

		txtAguarde = new FontFitTextView(getContext());
		txtAguarde.setLayoutParams(LayoutUtils.getRelativeLayout((int) LayoutUtils.larguraFixa, 100, 0, ((int) LayoutUtils.alturaFixa - 100) / 2));
		txtAguarde.setText("Aguarde...");
		txtAguarde.setTextColor(Color.WHITE);
		txtAguarde.setTextSize(LayoutUtils.getFonteEscalada(26));
		txtAguarde.setGravity(Gravity.CENTER);
		txtAguarde.setBold();
		this.addView(txtAguarde);
	}

	public static PnlAguarde getInstance() {
		if (instance == null) {
			instance = new PnlAguarde();
		}
		return instance;
	}

	public boolean isAguardando() {
		return aguardando;
	}

	/** Remove e adiciona de novo, ficando acima das outras views. */
	public void show() {
		// Removing first avoids adding a view that already has this parent, which would throw;
		// re-adding puts it last, so it is drawn on top.
		ApplicationContext.getInstance().getContainerPrincipal().removeView(this);
		ApplicationContext.getInstance().getContainerPrincipal().addView(this);
		aguardando = true;
	}

	public void close() {
		aguardando = false;
		// Removing a view that is not a child does nothing, so repeated close calls need no check.
		ApplicationContext.getInstance().getContainerPrincipal().removeView(this);
	}
}
