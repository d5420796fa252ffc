/*
 * Tests the address screens reached from Delivery: choosing the main address, creating one with
 * the neighborhood popup, editing, deleting, and changing the delivery address of a cart whose
 * establishment does not serve it. trocarPara picks an address and checks that it became the main
 * one. botaoDaLinha finds an address's text in the list and returns the view a fixed number of
 * places after it, so it depends on the trash and pencil buttons coming right after the text.
 */
package br.com.sylalix.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;

import br.com.sylalix.TesteBase;

/** Endereços com taxa de entrega: escolher o principal, incluir (com o popup de bairros), editar, excluir. */
public class EnderecosTest extends TesteBase {

	@Test
	public void escolherIncluirEditarExcluir() throws Exception {
		entrarNoDelivery("fenlelor");
		trocarPara("Avenida Brasil");
		trocarPara("Rua das Flores");
		clicar("Trocar");
		clicar("Novo Endereço");
		// Saving the empty form must be refused.
		clicar("Salvar");
		esperar("Por favor, preencha todos os campos corretamente");
		clicar("OK");
		// The first three fields take street, number and complement, as the expected text "Rua
		// Nova, 5 - Casa" shows.
		List<EditText> c = campos();
		c.get(0).setText("Rua Nova");
		c.get(1).setText("5");
		c.get(2).setText("Casa");
		clicar("Selecione seu bairro");
		clicar("Vila Nova");
		clicar("OK");
		clicar("Salvar");
		esperar("Rua Nova, 5 - Casa\nVila Nova");
		// Offset 2 is the pencil, which opens the form already filled in; only the number is
		// changed.
		botaoDaLinha("Rua Nova", 2).performClick();
		campos().get(1).setText("50");
		clicar("Salvar");
		esperar("Rua Nova, 50 - Casa\nVila Nova");
		// The old text must be gone, so an edit replaces the entry instead of adding one.
		assertFalse(textos().contains("Rua Nova, 5 - Casa\nVila Nova"));
		botaoDaLinha("Rua Nova", 1).performClick();
		esperar("Tem certeza que deseja excluir?");
		clicar("Ok");
		// a lista recarregada do stand-in não traz mais o endereço inativado
		for (int i = 0; i < 50 && textos().toString().contains("Rua Nova"); i++) {
			Thread.sleep(100);
			rodar();
		}
		assertFalse(textos().toString().contains("Rua Nova"));
		esperar("Avenida Brasil, 2000\nJardim América");
		// editar o endereço principal atualiza a página Delivery
		botaoDaLinha("Rua das Flores", 2).performClick();
		campos().get(1).setText("101");
		clicar("Salvar");
		esperar("Rua das Flores, 101 - Apto 201");
		// Back returns to Delivery, where the main address must show the edited number.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		esperar("Meu Endereço:");
		assertTrue(textos().contains("Rua das Flores, 101"));
	}

	@Test
	public void taxaMenosUmNaoEntregaComItensNoCarrinho() throws Exception {
		entrarNoDelivery("calviren");
		trocarPara("Rua das Flores");
		clicar("Açaí do Porto");
		clicar("Açaí 500 ml");
		clicar("Avançar");
		clicar("Avançar");
		esperar("Entrega:  R$ 3,50");
		// o lápis ao lado do endereço de entrega abre a lista para escolher
		PnlTelaRealizarPedidoDelivery pedido = PnlTelaRealizarPedidoDelivery.getInstance();
		// The pencil is the sibling placed right after enderecoEntrega in the panel, hence
		// indexOfChild + 1.
		pedido.getChildAt(pedido.indexOfChild(pedido.enderecoEntrega) + 1).performClick();
		clicar("Avenida Brasil");
		// With items in the cart, choosing an address this establishment does not deliver to is
		// refused, and the list stays open with that address still shown.
		esperar("Este estabelecimento não entrega neste endereço");
		clicar("OK");
		assertTrue(textos().toString().contains("Avenida Brasil"));
		clicar("Rua das Flores");
		// Choosing the served address brings back the R$ 3,50 fee.
		esperar("Entrega:  R$ 3,50");
	}

	private void entrarNoDelivery(String marca) throws Exception {
		entrar(marca);
		PnlTelaInicial.getInstance(false).btnDelivery.performClick();
		rodar();
	}

	/** "Trocar" e toca o endereço: com o carrinho vazio ele vira o principal da página Delivery. */
	private void trocarPara(String logradouro) throws Exception {
		clicar("Trocar");
		clicar(logradouro);
		// List.toString joins the texts with ", ", so the label followed by the street shows that
		// they are adjacent on screen.
		assertTrue(textos().toString().contains("Meu Endereço:, " + logradouro));
	}

	/** Botões da linha do endereço: 1 = lixeira, 2 = lápis. */
	private View botaoDaLinha(String logradouro, int botao) throws Exception {
		esperar(logradouro);
		ViewGroup lista = (ViewGroup) PnlTelaEnderecos.getInstance().listView.getChildAt(0);
		for (int i = 0; i < lista.getChildCount(); i++)
			if (((TextView) lista.getChildAt(i)).getText().toString().startsWith(logradouro))
				return lista.getChildAt(i + botao);
		// If no row matches, the test fails with the street as the message.
		throw new AssertionError(logradouro);
	}
}
