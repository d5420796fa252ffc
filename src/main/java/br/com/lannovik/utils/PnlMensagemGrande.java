/*
 * Shows a long, scrollable styled message in a full-screen dimmed overlay with a single OK button,
 * reusing one lazily created shared panel. The first call to getInstance creates it. showMessage
 * removes the panel from the main container, sets the text, adds it back and marks it showing.
 * close, which the OK button also calls, removes it and clears the flag. The text color is a
 * static read only in the constructor, so setTextColor affects only panels built afterwards, such
 * as one created after setNull drops the shared instance.
 */
package br.com.lannovik.utils;

import android.graphics.Color;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import br.com.sylalix.R;

public class PnlMensagemGrande extends PnlAbstractTela {

	/**
	 * Kept in sync by close and showMessage; setShowing changes the flag without touching the view
	 * tree.
	 */
	boolean showing = false;


	RelativeLayout quadrado;

	public FontFitTextView texto, botaoOk;

	protected static PnlMensagemGrande instance;
	
	private static int textColor = Color.BLACK;

	/**
	 * Default constructor
	 */
	public PnlMensagemGrande() {
		
		// Consumes clicks so they don't reach the views underneath
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
		
		this.setLayoutParams(LayoutUtils.getLayoutFullScreen());
		quadrado = new RelativeLayout(getContext());
		quadrado.setBackgroundResource(R.drawable.quadrado);
		this.setBackgroundColor(Color.argb(180, 0, 0, 0));
		texto = new FontFitTextView(getContext());
		botaoOk = new FontFitTextView(getContext());

		quadrado.setLayoutParams(LayoutUtils.getRelativeLayout(440, 750, 20, 20));
		ScrollView scroller = new ScrollView(getContext());
		scroller.setLayoutParams(LayoutUtils.getRelativeLayout(420, 660, 30, 30));
		
		botaoOk.setLayoutParams(LayoutUtils.getRelativeLayout(280, 70, 100, 690));
		botaoOk.setBackgroundResource(R.drawable.bt_vazio);
		botaoOk.setTextColor(Color.WHITE);
		botaoOk.setText("OK");
		botaoOk.setTextSize(LayoutUtils.getFonteEscalada(26));
		botaoOk.setGravity(Gravity.CENTER);
		
		texto.setTextColor(textColor);
		texto.setGravity(Gravity.LEFT);
		texto.setTextSize(LayoutUtils.getFonteEscalada(16));
		texto.setMovementMethod(new ScrollingMovementMethod());
		
		
		botaoOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		addView(quadrado);
		
		scroller.addView(texto);
		
		addView(scroller);
		addView(botaoOk);
	}

	public boolean isShowing() {
		return showing;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}
	
	public void setTextColor(int textColor) {
		PnlMensagemGrande.textColor = textColor;
	}
	
	public int getTextColor() {
		return textColor;
	}

	public void setNull() {
		instance = null;
	}

	public void close() {
		showing = false;
		ApplicationContext.getInstance().getContainerPrincipal().removeView(this);
	}

	public PnlMensagemGrande showMessage(Spanned text) {
		// Detaching first keeps a repeated call from adding the same view to the container twice;
		// the new text simply replaces the old one.
		close();
		
		this.texto.setText(text);
		
		ApplicationContext.getInstance().getContainerPrincipal().addView(this);
		showing = true;
		
		return this;
	}
	

	/**
	 * Not synchronized; the first call builds the panel together with all its child views.
	 */
	public static PnlMensagemGrande getInstance() {
		if (instance == null) {
			instance = new PnlMensagemGrande();
		}
		return instance;
	}
}
