/*
 * Declares only a Context constructor, so layout XML cannot inflate it.
 */
package br.com.lannovik.utils;

import android.content.Context;
import android.widget.EditText;

/** EditText das telas. */
public class FontFitEditText extends EditText {

	public FontFitEditText(Context context) {
		super(context);
	}
}
