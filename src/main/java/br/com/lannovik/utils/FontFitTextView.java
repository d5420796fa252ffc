/*
 * Shrinks the text one pixel at a time from the last requested size until it fits the box. A
 * resize, new text or a new size request each re-run the fit.
 */
package br.com.lannovik.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView das telas: reduz o tamanho do texto, a partir do dado em setTextSize, até que ele caiba
 * na largura e na altura da sua caixa. setBold() deixa o texto em negrito.
 */
public class FontFitTextView extends TextView {

	private float tamanhoMaximo;

	public FontFitTextView(Context context) {
		super(context);
		// The starting size for every fit, so text can grow back once a larger box lets it fit
		// again.
		tamanhoMaximo = getTextSize();
	}

	public void setBold() {
		setTypeface(getTypeface(), Typeface.BOLD);
	}

	@Override
	public void setTextSize(int unidade, float tamanho) {
		super.setTextSize(unidade, tamanho);
		// Stored after super converts the unit, so tamanhoMaximo is always in pixels, whatever
		// unit was passed.
		tamanhoMaximo = getTextSize();
		ajustar(getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int largura, int altura, int larguraAntiga, int alturaAntiga) {
		super.onSizeChanged(largura, altura, larguraAntiga, alturaAntiga);
		ajustar(largura, altura);
	}

	@Override
	protected void onTextChanged(CharSequence texto, int inicio, int antes, int depois) {
		super.onTextChanged(texto, inicio, antes, depois);
		ajustar(getWidth(), getHeight());
	}

	/** Cabe quando as linhas quebradas nas palavras não passam da altura e nenhuma palavra passa da largura. */
	private void ajustar(int largura, int altura) {
		largura -= getCompoundPaddingLeft() + getCompoundPaddingRight();
		altura -= getCompoundPaddingTop() + getCompoundPaddingBottom();
		// Before layout the width and height are 0, so nothing happens until onSizeChanged brings
		// real sizes.
		if (tamanhoMaximo == 0 || largura <= 0 || altura <= 0)
			return;
		TextPaint pintura = new TextPaint(getPaint());
		String[] palavras = getText().toString().split("\\s+");
		float tamanho = tamanhoMaximo;
		// From 30 px the loop tries 30, 29, down to 2; if none fits, it ends at 1, which is
		// applied without being tested.
		for (; tamanho > 1; tamanho--) {
			pintura.setTextSize(tamanho);
			boolean cabe = new StaticLayout(getText(), pintura, largura, Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding()).getHeight() <= altura;
			// A single word wider than the box would be split mid-word by StaticLayout, so such a
			// word also fails the fit.
			for (String palavra : palavras)
				cabe &= pintura.measureText(palavra) <= largura;
			if (cabe)
				break;
		}
		// Calls super directly, so tamanhoMaximo keeps the requested size; calling the override
		// would reset it and run the fit again.
		if (tamanho != getTextSize())
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamanho);
	}
}
