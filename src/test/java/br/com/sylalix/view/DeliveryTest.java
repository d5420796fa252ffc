package br.com.sylalix.view;

import org.junit.Test;

import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.PnlAguarde;
import br.com.sylalix.TesteBase;

/** J9: delivery no endereço principal, cardápio completo, opções, quantidade e carrinho. */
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
		esperar("Você precisa escolher uma opção");
		clicar("OK");
		clicar("Média");
		clicar("Grande");
		clicar("Avançar");
		clicar("Borda recheada");
		clicar("Bacon");
		clicar("Avançar");
		esperar("Opção: Grande, Borda recheada, Bacon");
		esperar("Valor unitário: R$ 62,90");
		PnlTelaConfirmarPedido.getInstance().btnMais.performClick();
		esperar("R$ 125,80");
		clicar("Delivery");
		esperar("2 X Pizza Margherita");
		esperar("Entrega:  R$ 5,00");
		esperar("Total:  R$ 130,80");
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
		for (int i = 0; i < 150 && PnlAguarde.getInstance().isAguardando(); i++) {
			Thread.sleep(100);
			rodar();
		}
		clicar("Abre às 10h");
		esperar("Açaí batido com guaraná");
	}
}
