/*
 * On every edit the field's text is rebuilt from its digits: non-digits are stripped, the result
 * is capped at eleven digits and the separators are re-inserted. The rebuilt text is written back
 * only when it differs from what is shown.
 */
package br.com.sylalix.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import br.com.lannovik.utils.FontFitEditText;

/** Campo de CPF com a máscara ###.###.###-## aplicada enquanto se digita. */
public class CpfEditText extends FontFitEditText {

	boolean formatando = false;

	public CpfEditText(Context context) {
		super(context);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (formatando)
					return;
				// Separators that were typed or pasted are dropped first, so the mask is rebuilt
				// from scratch each time. For example, 1234567890123 is cut to 12345678901.
				String numeros = s.toString().replaceAll("[^\\d]", "");
				if (numeros.length() > 11)
					numeros = numeros.substring(0, 11);
				StringBuilder cpf = new StringBuilder();
				// A dot goes before the digits at indexes 3 and 6 and a dash before index 9. So
				// 12345678901 becomes 123.456.789-01, and five digits give 123.45.
				for (int i = 0; i < numeros.length(); i++) {
					if (i == 3 || i == 6)
						cpf.append('.');
					else if (i == 9)
						cpf.append('-');
					cpf.append(numeros.charAt(i));
				}
				// a troca dispara o watcher de novo; a flag evita a recursão
				if (!cpf.toString().equals(s.toString())) {
					// o filtro do tipo número do campo tiraria o '.' e o '-' da máscara
					InputFilter[] filtros = s.getFilters();
					s.setFilters(new InputFilter[0]);
					formatando = true;
					s.replace(0, s.length(), cpf);
					formatando = false;
					// The saved filters go back on after the replace, so later typing is filtered
					// as before.
					s.setFilters(filtros);
				}
			}
		});
	}
}
