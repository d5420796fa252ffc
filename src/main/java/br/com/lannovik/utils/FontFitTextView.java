package br.com.lannovik.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/** TextView das telas; setBold() deixa o texto em negrito. */
public class FontFitTextView extends TextView {

	public FontFitTextView(Context context) {
		super(context);
	}

	public void setBold() {
		setTypeface(getTypeface(), Typeface.BOLD);
	}
}
