/*
 * Seeds the server with three orders for customer 1, all with status 0. Before login the server
 * accepts order 1 and refuses order 2. The test then checks that "Pedidos Anteriores" shows each
 * order's text ending in its status label.
 */
package br.com.sylalix;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import br.com.lannovik.utils.ApplicationContext;

/** "Pedidos Anteriores" do menu lateral, com o status de cada pedido. */
public class PedidosTest extends TesteBase {

	/** Os dados do stand-in com três pedidos da cliente 1 aguardando aceitação. */
	@Before
	public void tresPedidos() throws Exception {
		ObjectMapper json = new ObjectMapper();
		ObjectNode dados = semente();
		// The templates use single quotes inside Java strings, which are turned into double quotes
		// before parsing. The item template is embedded in the order template, so each order
		// carries exactly one item.
		String item = "{'quantidade': 1, 'produto': {'nome': '%s'}, 'opcoes': %s}";
		String pedido = "{'id': %d, 'status': %d, 'cliente': {'id': 1}, 'estabelecimento': {'id': 1, 'nome': 'Pizzaria Bella Massa'},"
				+ " 'endereco': 'Rua das Flores, 100', 'observacao': %s, 'dataRealizacao': 1735732800000, 'itens': [" + item + "]}";
		// The String.format arguments are, in order: id, status, observation (already quoted, or
		// the literal null), product name and options array.
		dados.set("pedidos", json.readTree(("[" + String.format(pedido, 1, 0, "'Sem cebola'", "Pizza Calabresa", "[]")
				+ "," + String.format(pedido, 2, 0, "null", "Pizza Margherita", "[{'nome': 'Grande'}, {'nome': 'Bacon'}]")
				+ "," + String.format(pedido, 3, 0, "null", "Refrigerante lata", "[]")
				+ "]").replace('\'', '"')));
		// trocarDados restarts the server with these data, so it must run before the test logs in.
		trocarDados(dados);
	}

	@Test
	public void pedidosComStatus() throws Exception {
		servidor.aceitarPedido(1, "Seu pedido sai em 40 minutos");
		servidor.recusarPedido(2);
		entrar("welnetix");
		ApplicationContext.getInstance().getBtnMenuPerfil().performClick();
		clicar("Pedidos Anteriores");
		esperar("AGUARDANDO ACEITACAO");
		// cada pedido: "#id - dd/MM/yyyy HH:mm", estabelecimento, endereço, itens com opções e observação, status
		List<String> linhas = new ArrayList<>();
		// Only texts starting with "#" are order entries. The regex removes the date-and-time line
		// after "#n - " so the comparison does not depend on the timestamp. \d matches one digit,
		// so ids from 10 upward would keep their date line.
		for (String t : textos())
			if (t.startsWith("#"))
				linhas.add(t.replaceFirst("^(#\\d - )\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d\n", "$1"));
		String local = "Pizzaria Bella Massa\nRua das Flores, 100\n";
		// Entries are listed newest id first. An order without options shows a space after the
		// product name, and a null observation leaves an empty line before the status.
		assertEquals(Arrays.asList("#3 - " + local + "Refrigerante lata \n\nAGUARDANDO ACEITACAO",
				"#2 - " + local + "Pizza Margherita Grande, Bacon\n\nCANCELADO",
				"#1 - " + local + "Pizza Calabresa \nSem cebola\nACEITO"), linhas);
	}
}
