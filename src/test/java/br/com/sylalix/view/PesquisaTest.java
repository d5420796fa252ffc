/*
 * The tests drive the screens directly. abrirPesquisa signs in and opens the search field, then
 * each test types text and reads the shown rows back from PnlTelaInicial's list views. nomes and
 * linha share one rule for telling place rows apart from the other children of that list.
 */
package br.com.sylalix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import br.com.lannovik.utils.ApplicationContext;
import br.com.sylalix.TesteBase;

/** Lupa do cabeçalho; texto e Enter filtram "Onde usar" (sem acento), o X limpa; no cardápio filtra ao digitar. */
public class PesquisaTest extends TesteBase {

	@Test
	public void lupaFiltraEXLimpa() throws Exception {
		EditText texto = abrirPesquisa();
		texto.setText("cafe");
		texto.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		rodar();
		assertEquals(Arrays.asList("Café Aroma"), nomes());
		ApplicationContext.getInstance().getBtnFecharPesquisa().performClick();
		// Polls up to 50 times with 100 ms pauses, about 5 s in all, and stops as soon as at least
		// three rows are back, so the next assert sees the full list after the X is tapped.
		for (int i = 0; i < 50 && nomes().size() < 3; i++) {
			Thread.sleep(100);
			rodar();
		}
		assertEquals(Arrays.asList("Pizzaria Bella Massa", "Café Aroma", "Açaí do Porto"), nomes());
		assertEquals("", texto.getText().toString());
	}

	@Test
	public void noCardapioFiltraAoDigitar() throws Exception {
		EditText texto = abrirPesquisa();
		// The row's first child takes the tap that opens that place's menu.
		linha("Pizzaria Bella Massa").getChildAt(0).performClick();
		esperar("Pizza Margherita");
		texto.setText("refri");
		rodar();
		List<String> t = textos();
		// Bebidas stays because one of its items matches "refri", while Pizzas and its item are
		// hidden.
		assertTrue(t.contains("Bebidas") && t.contains("Refrigerante lata"));
		assertFalse(t.contains("Pizzas") || t.contains("Pizza Margherita"));
	}

	/** Entra na elrorex, vai a "Onde usar" e toca a lupa (visível nesta marca). */
	private EditText abrirPesquisa() throws Exception {
		entrar("elrorex");
		PnlTelaInicial.getInstance(false).btnEstabelecimentos.performClick();
		rodar();
		assertTrue(ApplicationContext.getInstance().getBtnPesquisar().isShown());
		ApplicationContext.getInstance().getBtnPesquisar().performClick();
		return campos().get(0);
	}

	private ViewGroup linha(String nome) {
		ViewGroup lista = PnlTelaInicial.getInstance(false).relativeLayout_listEstabelecimentos;
		// Only children with more than four subviews count as place rows, and nomes uses the same
		// test; a name with no such row gives null.
		for (int i = 0; i < lista.getChildCount(); i++)
			if (((ViewGroup) lista.getChildAt(i)).getChildCount() > 4 && nome(lista.getChildAt(i)).equals(nome))
				return (ViewGroup) lista.getChildAt(i);
		return null;
	}

	private String nome(View linha) {
		// The name is the text of the row's first child, which must be a TextView or the cast
		// fails.
		return ((TextView) ((ViewGroup) linha).getChildAt(0)).getText().toString();
	}

	/** Nomes das linhas mostradas em "Onde usar". */
	private List<String> nomes() {
		List<String> nomes = new ArrayList<>();
		ViewGroup lista = PnlTelaInicial.getInstance(false).relativeLayout_listEstabelecimentos;
		for (int i = 0; i < lista.getChildCount(); i++) {
			if (((ViewGroup) lista.getChildAt(i)).getChildCount() > 4)
				nomes.add(nome(lista.getChildAt(i)));
		}
		return nomes;
	}
}
