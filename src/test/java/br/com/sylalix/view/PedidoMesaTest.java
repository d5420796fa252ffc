/*
 * Tests ordering for a table by scanning its QR code. confirmarPizza opens the establishment that
 * opens at 18h and confirms a pizza. lerMesa chooses "Pedir da Mesa", confirms and feeds a code
 * through lerQr. pedidoEnviado waits for the sending screen and returns its Pedido. The codes hold
 * the table, the establishment and the check digit, separated by semicolons.
 */
package br.com.sylalix.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import br.com.lannovik.model.Pedido;
import br.com.sylalix.TesteBase;

/** Pedido da mesa pelo QR code, com dígito verificador (n² + 17n) % 100, mais 10 se menor que 10. */
public class PedidoMesaTest extends TesteBase {

	private void confirmarPizza(String marca) throws Exception {
		entrar(marca);
		PnlTelaInicial.getInstance(false).btnDelivery.performClick();
		clicar("Abre às 18h");
		clicar("Pizza Calabresa");
		esperar("Valor unitário: R$ 42,00");
	}

	private void lerMesa(String codigo) throws Exception {
		clicar("Pedir da Mesa");
		clicar("Confirmar");
		lerQr(codigo);
	}

	private Pedido pedidoEnviado() throws Exception {
		esperar("Localizando um");
		return PnlTelaEnviandoPedido.getInstance().pedido;
	}

	@Test
	public void qrDaMesaEnviaOPedido() throws Exception {
		confirmarPizza("norbetro");
		// The last field is the observation, which is sent with the order.
		campos().get(campos().size() - 1).setText("Sem cebola");
		lerMesa("Mesa;7;1;10");
		esperar("Mesa localizada!");
		Pedido pedido = pedidoEnviado();
		assertEquals("Mesa 7", pedido.getEndereco());
		assertEquals("Sem cebola", pedido.getObservacao());
		// Table orders go out with payment method 4.
		assertEquals(Long.valueOf(4), pedido.getFormaPagamento().getId());
		assertEquals(1, pedido.getItens().size());
	}

	/** Dígito errado, código quebrado e QR de outro estabelecimento (130) não enviam nada; o primeiro pedido é o válido. */
	@Test
	public void codigoInvalidoNaoEnvia() throws Exception {
		confirmarPizza("sylalix");
		// Same table and establishment as the valid code in the other test, but with digit 11
		// instead of 10.
		lerMesa("Mesa;7;1;11");
		esperar("O código informado não é válido");
		clicar("OK");
		lerMesa("Mesa;7;x");
		esperar("O código informado não é válido");
		clicar("OK");
		// This scan leaves no dialog to close, so the next scan follows straight away.
		lerMesa("Mesa;7;130;98");
		lerMesa("market://details?id=br.com.sylalix&Mesa;7;1;10");
		// Only the last scan sends an order, so the first order sent has id 1.
		assertEquals(Long.valueOf(1), pedidoEnviado().getId());
	}
}
