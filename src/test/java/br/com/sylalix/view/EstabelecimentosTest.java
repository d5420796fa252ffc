/*
 * Tests paging in the "Onde usar" list. The @Before hook adds copies of the second seed
 * establishment so that the list is longer than one page. The list must first show 20 rows and
 * load the rest when scrolled to the end. linhas counts the rows in the list container, and the
 * second test uses the logo, phone and site children of a row.
 */
package br.com.sylalix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import br.com.sylalix.TesteBase;

/** Página "Onde usar", 20 estabelecimentos por vez e mais ao rolar até o fim; logo, telefone e site da linha. */
public class EstabelecimentosTest extends TesteBase {

	/** Os dados do stand-in com 22 estabelecimentos a mais (25 ao todo). */
	@Before
	public void maisEstabelecimentos() throws Exception {
		ObjectNode dados = semente();
		ArrayNode lista = (ArrayNode) dados.get("estabelecimentos");
		for (int i = 1; i <= 22; i++)
			lista.add(((ObjectNode) lista.get(1)).deepCopy().put("id", 1000 + i).put("nome", String.format("Loja %02d", i)).putNull("urlLogo"));
		trocarDados(dados);
	}

	@Test
	public void paginaDe20EMaisAoRolar() throws Exception {
		PnlTelaInicial inicial = abrirOndeUsar("lorvitia");
		// The seed's three establishments plus 17 added ones fill the first page: 3 + 17 = 20.
		View ultima = esperar("Loja 17");
		assertEquals(20, linhas(inicial));
		assertFalse(textos().contains("Loja 18"));
		InteractiveScrollView lista = inicial.listViewEstabelecimentos;
		// Content height minus view height is the largest scroll offset, so this scrolls to the
		// very bottom.
		lista.scrollTo(0, lista.getChildAt(0).getHeight() - lista.getHeight());
		rodar();
		// rolada até o fim, a última linha da página fica na área visível
		assertTrue(((View) ultima.getParent()).getBottom() <= lista.getScrollY() + lista.getHeight());
		esperar("Loja 22");
		// The next page brings the remaining five: 20 + 5 = 25.
		assertEquals(25, linhas(inicial));
	}

	@Test
	public void telefoneESiteDaLinha() throws Exception {
		PnlTelaInicial inicial = abrirOndeUsar("welnetia");
		// linhas: 1 = Pizzaria, 2 = Café (0 é o cabeçalho); na linha: 1 = logo, 5 = telefone, 6 = site
		ViewGroup cafe = (ViewGroup) inicial.relativeLayout_listEstabelecimentos.getChildAt(2);
		esperarImagem(cafe.getChildAt(1));
		cafe.getChildAt(5).performClick();
		esperar("(31) 3333-2002");
		clicar("OK");
		cafe.getChildAt(6).performClick();
		// The café row's site button shows the no-information message, while the pizzeria row's
		// site button starts an activity with its URL.
		esperar("Sem informação no momento");
		clicar("OK");
		((ViewGroup) inicial.relativeLayout_listEstabelecimentos.getChildAt(1)).getChildAt(6).performClick();
		assertEquals("http://pizzaria.example", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	private PnlTelaInicial abrirOndeUsar(String marca) throws Exception {
		entrar(marca);
		PnlTelaInicial inicial = PnlTelaInicial.getInstance(false);
		inicial.btnEstabelecimentos.performClick();
		rodar();
		return inicial;
	}

	/** Linhas de estabelecimento na lista (sem o cabeçalho "Indicar" e os espaços vazios do fim). */
	private int linhas(PnlTelaInicial inicial) {
		ViewGroup conteudo = inicial.relativeLayout_listEstabelecimentos;
		// Starting at -1 removes the header, which also has children, from the count; empty spacer
		// groups are skipped, so a header plus 20 rows gives 20.
		int n = -1;
		for (int i = 0; i < conteudo.getChildCount(); i++)
			if (((ViewGroup) conteudo.getChildAt(i)).getChildCount() > 0)
				n++;
		return n;
	}
}
