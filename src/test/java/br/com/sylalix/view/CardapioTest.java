/*
 * Robolectric tests that open an establishment's menu from the "Onde usar" list and check its
 * categories, products and price labels, and the message shown when the menu request fails. Each
 * test signs in with a brand through entrar, opens the list with the home panel's establishments
 * button and then taps the menu button of the matching row through abrirLinha. The second test
 * stops the server between two openings, so the second opening must show the failure message.
 */
package br.com.sylalix.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import br.com.lannovik.utils.LayoutUtils;
import br.com.sylalix.TesteBase;

/** Abrir o cardápio de um estabelecimento da página "Onde usar" e ver categorias, produtos e preços. */
@Config(qualifiers = "+pt-rBR")
public class CardapioTest extends TesteBase {

	@Test
	public void botaoCardapioMostraCategoriasEPrecos() throws Exception {
		abrirCardapio("galvidex", "Pizzaria Bella Massa");
		esperar("Pizza Margherita");
		List<String> t = textos();
		assertTrue(t.contains("Pizzas") && t.contains("Bebidas") && t.contains("Refrigerante lata"));
		assertTrue(t.contains("A partir de R$ 39,90") && t.contains("R$ 42,00") && t.contains("R$ 6,00"));
		// só olhando o cardápio, tocar num produto não pede nada
		clicar("Pizza Calabresa");
		// The content view is still the menu panel, which shows that tapping a product opened no
		// other screen.
		assertSame(PnlCardapio.getInstance(), LayoutUtils.getContentView());
	}

	@Test
	public void precoSoComAdicionaisEFalhaDoServidor() throws Exception {
		abrirCardapio("zennonia", "Açaí do Porto");
		esperar("Açaí 500 ml");
		// só opções adicionais: vale o preço do produto
		assertTrue(textos().contains("R$ 18,00"));
		// Stopping the server here means only the next menu request can fail; the menu already
		// shown was loaded before.
		servidor.parar();
		// The back key leaves the open menu so that abrirLinha finds the establishment rows of the
		// home panel again.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		abrirLinha("Café Aroma");
		esperar("Falha ao obter cardápio!");
		// Products of the menu loaded earlier must not remain on screen after the failed load.
		assertFalse(textos().contains("Açaí 500 ml"));
	}

	private void abrirCardapio(String marca, String estabelecimento) throws Exception {
		entrar(marca);
		PnlTelaInicial.getInstance(false).btnEstabelecimentos.performClick();
		rodar();
		abrirLinha(estabelecimento);
	}

	/** Toca o botão de cardápio (o quinto filho) da linha do estabelecimento em "Onde usar". */
	private void abrirLinha(String estabelecimento) {
		ViewGroup lista = PnlTelaInicial.getInstance(false).relativeLayout_listEstabelecimentos;
		for (int i = 0; i < lista.getChildCount(); i++) {
			ViewGroup linha = (ViewGroup) lista.getChildAt(i);
			// The child count check guards getChildAt(4) and skips rows with four or fewer
			// children; every row whose first TextView matches is clicked, and assertTrue fails if
			// the click has no listener.
			if (linha.getChildCount() > 4 && ((TextView) linha.getChildAt(0)).getText().toString().equals(estabelecimento))
				assertTrue(linha.getChildAt(4).performClick());
		}
		rodar();
	}
}
