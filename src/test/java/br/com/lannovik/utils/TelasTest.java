/*
 * Drives the screen stack and the message dialog after the TesteBase helper entrar. The first test
 * pushes two screens and pops them one at a time, checking the header is shown. The second checks
 * that a confirmation shown without a cancel listener does not keep the previous dialog's
 * listener.
 */
package br.com.lannovik.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import br.com.sylalix.TesteBase;
import br.com.sylalix.view.PnlCardapio;
import br.com.sylalix.view.PnlConvideAmigos;
import br.com.sylalix.view.PnlTelaInicial;

/** Utilitários de tela: a pilha de telas e o Cancelar das confirmações. */
public class TelasTest extends TesteBase {

	@Test
	public void telaAnteriorVoltaUmaPorVezSobOCabecalho() throws Exception {
		entrar("obvelio");
		LayoutUtils.showScreen(PnlCardapio.getInstance());
		LayoutUtils.showScreen(PnlConvideAmigos.getInstance());
		// Each call pops one screen, so two calls go from PnlConvideAmigos back through
		// PnlCardapio to the home screen.
		LayoutUtils.showPreviousScreen();
		assertSame(PnlCardapio.getInstance(), LayoutUtils.getContentView());
		assertTrue(ApplicationContext.getInstance().getTopoCabecalho().isShown());
		LayoutUtils.showPreviousScreen();
		assertSame(PnlTelaInicial.getInstance(false), LayoutUtils.getContentView());
	}

	@Test
	public void cancelarDeConfirmacaoSemSegundoListenerSoFecha() throws Exception {
		entrar("welnetia");
		final int[] cancelados = { 0 };
		PnlMensagem.getInstance().showMessage("Primeira?", PnlMensagem.TIPO_CONFIRMACAO, null, v -> cancelados[0]++);
		clicar("Cancelar");
		// This dialog passes no cancel listener. If the first dialog's lambda stayed attached, the
		// count would reach 2 instead of 1.
		PnlMensagem.getInstance().showMessage("Segunda?", PnlMensagem.TIPO_CONFIRMACAO, null);
		clicar("Cancelar");
		assertEquals(1, cancelados[0]);
		assertFalse(PnlMensagem.getInstance().isShowing());
	}
}
