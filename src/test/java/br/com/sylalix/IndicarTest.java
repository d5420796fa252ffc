/*
 * Runs the recommend-an-establishment flow from the "Onde usar" page, which is opened by a raw
 * touch at scaled coordinates. The form is first submitted with the name empty to get the
 * validation dialog, then with both fields filled to get the thank-you dialog.
 */
package br.com.sylalix;

import java.util.List;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Test;

import br.com.lannovik.utils.LayoutUtils;

/** Indicar um estabelecimento pela página "Onde usar". */
public class IndicarTest extends TesteBase {

	@Test
	public void indicaEstabelecimento() throws Exception {
		entrar("welnetix");
		// segundo ícone do rodapé ("Onde usar"), sem texto: toque no centro dele
		tocar(LayoutUtils.getLarguraEscalada(92 + 46), LayoutUtils.getAlturaEscalada(82 + 648 + 35));
		esperar("Pizzaria Bella Massa");
		clicar("Indicar");
		esperar("Dados do estabelecimento:");
		List<EditText> campos = campos();
		// Index 1 is the second field in tree order. Filling only that field leaves field 0 empty,
		// which triggers the validation error.
		campos.get(1).setText("Rua Nova, 10");
		clicar("Indicar");
		esperar("Por favor, preencha todos os campos corretamente");
		clicar("OK");
		campos.get(0).setText("Padaria Trigo");
		clicar("Indicar");
		esperar("Obrigado pela indicação!");
		clicar("OK");
		esperar("Seu estabelecimento favorito não está na lista?");
	}

	/**
	 * Sends DOWN then UP at the same point to the decor view, so the view under it handles a tap.
	 * It then drains the main looper so the resulting screen change is applied.
	 */
	private void tocar(float x, float y) {
		long t = SystemClock.uptimeMillis();
		raiz().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		raiz().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		rodar();
	}
}
