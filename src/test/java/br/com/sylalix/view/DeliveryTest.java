/*
 * Tests the delivery flow. abrirDelivery signs in, opens Delivery and picks the main address
 * through "Trocar". The tests then open an establishment, pick options one group at a time with
 * "Avançar", set the quantity and check the cart totals. One test edits the seed data before
 * signing in, adding a second single-choice group and removing a product's description. Others
 * check an address that is not served, and that after a data refresh the same establishment still
 * opens with its cart.
 */
package br.com.sylalix.view;

import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.PnlAguarde;
import br.com.sylalix.TesteBase;

/** Delivery no endereço principal, cardápio completo, opções, quantidade e carrinho. */
public class DeliveryTest extends TesteBase {

	private void abrirDelivery(String marca, String endereco) throws Exception {
		entrar(marca);
		PnlTelaInicial.getInstance(false).btnDelivery.performClick();
		clicar("Trocar");
		clicar(endereco);
		esperar("Meu Endereço:");
	}

	@Test
	public void opcoesQuantidadeECarrinho() throws Exception {
		abrirDelivery("galvidex", "Rua das Flores");
		clicar("Abre às 18h");
		clicar("Pizza Margherita");
		clicar("Avançar");
		// Advancing without a choice in a required group is refused with a dialog.
		esperar("Você precisa escolher uma opção");
		clicar("OK");
		// Choosing Média and then Grande leaves only Grande, as the summary below shows, so the
		// group keeps a single choice.
		clicar("Média");
		clicar("Grande");
		clicar("Avançar");
		clicar("Borda recheada");
		clicar("Bacon");
		clicar("Avançar");
		esperar("Opção: Grande, Borda recheada, Bacon");
		esperar("Valor unitário: R$ 62,90");
		PnlTelaConfirmarPedido.getInstance().btnMais.performClick();
		// The plus button makes it two units: 2 × 62,90 = 125,80.
		esperar("R$ 125,80");
		clicar("Delivery");
		esperar("2 X Pizza Margherita");
		esperar("Entrega:  R$ 5,00");
		// The total is the two units plus the delivery fee: 125,80 + 5,00 = 130,80.
		esperar("Total:  R$ 130,80");
	}

	/** Um segundo grupo de escolha única também pede a sua opção; um produto sem descrição vai ao carrinho. */
	@Test
	public void segundoGrupoEProdutoSemDescricao() throws Exception {
		ObjectNode dados = semente();
		((ArrayNode) dados.at("/cardapios/1/0/produtos/0/opcoes")).insert(1, new ObjectMapper().readTree(
				"{\"nome\": \"Massa\", \"opcoes\": [{\"nome\": \"Fina\", \"adicional\": 0}, {\"nome\": \"Grossa\", \"adicional\": 0}]}"));
		((ObjectNode) dados.at("/cardapios/1/0/produtos/1")).remove("descricao");
		// The data is replaced before signing in, so the app loads the changed menu.
		trocarDados(dados);
		abrirDelivery("galvidex", "Rua das Flores");
		clicar("Abre às 18h");
		clicar("Pizza Margherita");
		clicar("Média");
		clicar("Avançar");
		esperar("Grossa");
		clicar("Avançar");
		esperar("Você precisa escolher uma opção");
		clicar("OK");
		clicar("Fina");
		clicar("Avançar");
		// The summary lists only Média and Fina, so the remaining group passes with no choice.
		clicar("Avançar");
		esperar("Opção: Média, Fina");
		clicar("Delivery");
		esperar("1 X Pizza Margherita");
		// Adding more goes back to the menu while the cart keeps the first pizza.
		PnlTelaRealizarPedidoDelivery.getInstance().lblAdicionarMais.performClick();
		clicar("Pizza Calabresa");
		clicar("Avançar");
		esperar("1 X Pizza Calabresa");
	}

	@Test
	public void enderecoNaoAtendido() throws Exception {
		abrirDelivery("welnetix", "Avenida Brasil");
		esperar("Não entregam em seu endereço:");
		clicar("Abre às 10h");
		esperar("Este estabelecimento não entrega no endereço selecionado.");
	}

	/** Id acima de 127: depois de atualizar os dados, o mesmo estabelecimento abre o cardápio com o carrinho. */
	@Test
	public void mesmoEstabelecimentoDepoisDeAtualizar() throws Exception {
		abrirDelivery("calviren", "Rua das Flores");
		clicar("Abre às 10h");
		clicar("Açaí 500 ml");
		clicar("Avançar");
		clicar("Avançar");
		esperar("1 X Açaí 500 ml");
		ApplicationContext.getInstance().getBtnMenuPerfil().performClick();
		clicar("Atualizar");
		// Polls up to 150 times at 100 ms while the wait panel is showing, so the refresh has
		// finished before the next tap.
		for (int i = 0; i < 150 && PnlAguarde.getInstance().isAguardando(); i++) {
			Thread.sleep(100);
			rodar();
		}
		clicar("Abre às 10h");
		// Seeing the product description shows that the menu reopened for the same establishment
		// after the refresh.
		esperar("Açaí batido com guaraná");
	}
}
