/*
 * Tests checking out a delivery order. carrinho puts one açaí with granola in the cart and checks
 * that the summary text fits its box. The tests then choose cash with change or a card, apply,
 * swap or lose a coupon, and send. enviar confirms and returns the Pedido held by the sending
 * panel, so its total, discount, change and payment method can be checked. Native graphics mode
 * gives real text measurement, which the fit check in carrinho needs.
 */
package br.com.sylalix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import br.com.lannovik.model.Pedido;
import br.com.sylalix.TesteBase;

/** Finalizar o delivery: troco, cartão, cupom e envio; com as medidas reais do texto. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalizarPedidoTest extends TesteBase {

	/** Um açaí com granola do estabelecimento 130 no carrinho; entrega no Centro (R$ 3,50). */
	private void carrinho(String marca) throws Exception {
		entrar(marca);
		PnlTelaInicial.getInstance(false).btnDelivery.performClick();
		clicar("Trocar");
		clicar("Rua das Flores");
		clicar("Abre às 10h");
		acai();
		// The item costs 20,00 and delivery 3,50, giving 23,50.
		esperar("Total:  R$ 23,50");
		// o resumo reduz a fonte até a linha do total caber na caixa
		TextView resumo = PnlTelaRealizarPedidoDelivery.getInstance().resumoSubTotal;
		// The text layout's height must fit in the content area, which is the view height minus
		// the total top and bottom padding.
		assertTrue(resumo.getLayout().getHeight() <= resumo.getHeight() - resumo.getTotalPaddingTop() - resumo.getTotalPaddingBottom());
	}

	private void acai() throws Exception {
		clicar("Açaí 500 ml");
		clicar("Granola");
		clicar("Avançar");
		clicar("Avançar");
	}

	private void digitar(String texto) throws Exception {
		// The last EditText belongs to the dialog that was just opened.
		campos().get(campos().size() - 1).setText(texto);
		clicar("Confirmar");
	}

	private void esperarToast(String texto) throws Exception {
		// Polls up to 150 times at 100 ms, because some toasts appear only after a server reply.
		for (int i = 0; i < 150 && !texto.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(100);
			rodar();
		}
		assertEquals(texto, ShadowToast.getTextOfLatestToast());
	}

	private Pedido enviar() throws Exception {
		clicar("Enviar Pedido");
		clicar("Ok");
		esperar("Localizando um");
		return PnlTelaEnviandoPedido.getInstance().pedido;
	}

	@Test
	public void dinheiroComTrocoECupom() throws Exception {
		carrinho("zennonia");
		clicar("Enviar Pedido");
		esperarToast("Escolha a forma de pagamento");
		clicar("Dinheiro");
		digitar("20");
		// Change of 20 is below the 23,50 total, so it is refused; 50 covers it.
		esperarToast("Troco inválido");
		digitar("50");
		esperar("Dinheiro  (Troco: 50)");
		clicar("Tem cupom de desconto?");
		digitar("BEMVINDO10");
		esperar("Desconto de R$ 10,00");
		// 23,50 − 10,00 = 13,50.
		esperar("Total:  R$ 13,50");
		Pedido pedido = enviar();
		assertEquals(13.5, pedido.getValorTotal(), 0.001);
		assertEquals(10.0, pedido.getValorDesconto(), 0.001);
		assertEquals(Integer.valueOf(50), pedido.getTroco());
		// Cash is payment method 1 in this data.
		assertEquals(Long.valueOf(1), pedido.getFormaPagamento().getId());
	}

	/** Um cupom fixo aplicado não mostra o toast de cupom não aplicado; trocado por um percentual, o desconto enviado é o que o total usou. */
	@Test
	public void cupomFixoTrocadoPorPercentual() throws Exception {
		carrinho("zennonia");
		clicar("Tem cupom de desconto?");
		digitar("BEMVINDO10");
		esperar("Desconto de R$ 10,00");
		// showedToast searches every toast shown so far, not only the latest.
		assertFalse(ShadowToast.showedToast("Cupom BEMVINDO10: R$ 10,00 de desconto."));
		clicar("Desconto de R$ 10,00");
		digitar("DEZPORCENTO");
		esperar("Desconto de 10 %");
		// The 10 % applies to the 20,00 of products, not to the fee: 23,50 − 2,00 = 21,50, and the
		// discount sent is 2,00, not the fixed 10,00 used before.
		esperar("Total:  R$ 21,50");
		clicar("Cartão");
		clicar("Vale Refeição");
		clicar("OK");
		Pedido pedido = enviar();
		assertEquals(21.5, pedido.getValorTotal(), 0.001);
		assertEquals(2.0, pedido.getValorDesconto(), 0.001);
	}

	/** Outro produto tira o desconto do cupom, também o percentual; um cupom desconhecido mostra a mensagem do servidor. */
	@Test
	public void novoProdutoECupomDesconhecido() throws Exception {
		carrinho("elrorex");
		clicar("Tem cupom de desconto?");
		digitar("DEZPORCENTO");
		esperar("Desconto de 10 %");
		esperar("Total:  R$ 21,50");
		PnlTelaRealizarPedidoDelivery.getInstance().lblAdicionarMais.performClick();
		acai();
		// A second açaí makes the products 40,00 and drops the percentage discount: 40,00 + 3,50 =
		// 43,50.
		esperar("Total:  R$ 43,50");
		clicar("Tem cupom de desconto?");
		digitar("NAOEXISTE");
		esperarToast("Cupom inválido ou expirado.");
		clicar("Cartão");
		clicar("Vale Refeição");
		clicar("OK");
		Pedido pedido = enviar();
		assertEquals(43.5, pedido.getValorTotal(), 0.001);
		assertEquals(0.0, pedido.getValorDesconto(), 0.001);
		// Vale Refeição is payment method 12 in this data.
		assertEquals(Long.valueOf(12), pedido.getFormaPagamento().getId());
	}
}
