// Substituto do serviço web JSON do app: atende os POST do app com dados em memória lidos de stubs/dados.json.
package servidor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServidorWs {

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy");

	private final HttpServer servidor;
	private final ObjectNode dados;
	private final ArrayNode clientes, enderecos, estabelecimentos, promocoes, cartelas, brindes, notificacoes, pedidos;
	private final SecureRandom aleatorio = new SecureRandom();

	/** Falha que vira um status HTTP de erro (o app a trata como falha da requisição). */
	private static class Falha extends RuntimeException {
		final int codigo;

		Falha(int codigo, String mensagem) {
			super(mensagem);
			this.codigo = codigo;
		}
	}

	public static void main(String[] args) {
		int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
		iniciar(porta, args.length > 1 ? args[1] : "stubs/dados.json");
		System.out.println("Serviço web pronto em http://localhost:" + porta + "/ws/");
	}

	public static ServidorWs iniciar(int porta, String arquivoDados) {
		try {
			return new ServidorWs(porta, arquivoDados);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private ServidorWs(int porta, String arquivoDados) throws IOException {
		dados = (ObjectNode) JSON.readTree(new File(arquivoDados));
		clientes = lista("clientes");
		enderecos = lista("enderecos");
		estabelecimentos = lista("estabelecimentos");
		promocoes = lista("promocoes");
		cartelas = lista("cartelas");
		brindes = lista("brindes");
		notificacoes = lista("notificacoes");
		pedidos = lista("pedidos");
		servidor = HttpServer.create(new InetSocketAddress("localhost", porta), 0);
		servidor.createContext("/", this::tratar);
		servidor.start();
	}

	public void parar() {
		servidor.stop(0);
	}

	private ArrayNode lista(String nome) {
		if (!dados.path(nome).isArray()) {
			dados.putArray(nome);
		}
		return (ArrayNode) dados.get(nome);
	}

	private void tratar(HttpExchange troca) throws IOException {
		if (troca.getRequestURI().getPath().startsWith("/imagens/")) {
			enviarImagem(troca);
			return;
		}
		int codigo = 200;
		String resposta;
		try {
			String caminho = troca.getRequestURI().getPath();
			JsonNode corpo;
			try (InputStream entrada = troca.getRequestBody()) {
				byte[] bytes = entrada.readAllBytes();
				corpo = bytes.length == 0 ? NullNode.instance : JSON.readTree(bytes);
			}
			synchronized (this) {
				resposta = JSON.writeValueAsString(responder(caminho.substring(caminho.lastIndexOf('/') + 1), corpo));
			}
		} catch (Falha e) {
			codigo = e.codigo;
			resposta = JSON.writeValueAsString(msg(e.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			codigo = 500;
			resposta = JSON.writeValueAsString(msg(String.valueOf(e)));
		}
		byte[] bytes = resposta.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		troca.sendResponseHeaders(codigo, bytes.length);
		try (OutputStream saida = troca.getResponseBody()) {
			saida.write(bytes);
		}
	}

	/** GET de uma imagem que os dados citam por URL: o PNG de mesmo nome em stubs/imagens. */
	private void enviarImagem(HttpExchange troca) throws IOException {
		String caminho = troca.getRequestURI().getPath();
		File arquivo = new File("stubs/imagens", caminho.substring(caminho.lastIndexOf('/') + 1));
		byte[] bytes = arquivo.isFile() ? Files.readAllBytes(arquivo.toPath()) : new byte[0];
		troca.getResponseHeaders().set("Content-Type", "image/png");
		troca.sendResponseHeaders(bytes.length > 0 ? 200 : 404, bytes.length > 0 ? bytes.length : -1);
		try (OutputStream saida = troca.getResponseBody()) {
			saida.write(bytes);
		}
	}

	/** Despacha pelo último segmento do caminho; uma resposta null vai como o JSON null. */
	private JsonNode responder(String servico, JsonNode c) {
		switch (servico) {
			case "Login":
				return login(c.path("cliente"));
			case "CadastrarUsuario":
				return cadastrarUsuario(objeto(c));
			case "ObterCliente":
				return clienteJson(acharCliente(c));
			case "RedefinirSenha":
				return redefinirSenha(txt(c, "email"));
			case "ObterCardapio":
				return cardapio(c.path("id").asLong());
			case "ObterCardapioCompleto":
				return cardapioCompleto(c.path("idCliente").asLong(), c.path("idEstabelecimento").asLong());
			case "ObterEnderecosComTaxaEntrega":
				return enderecosCliente(c.path("idCliente").asLong(), c.hasNonNull("idEstabelecimento") ? c.get("idEstabelecimento").asLong() : null);
			case "CadastrarEnderecoCliente":
				return cadastrarEndereco(objeto(c));
			case "ObterCupomDescontoCompleto":
				return cupom(txt(c.path("desconto"), "codigoCupom"));
			case "CadastrarPedido":
				return cadastrarPedido(objeto(c));
			case "AtualizarStatusPedido":
				return atualizarStatusPedido(c);
			case "CancelarPedido":
				return cancelarPedido(c.path("id").asLong());
			case "BuscarPedidosCliente":
				return pedidosCliente(c.path("id").asLong());
			case "RegistrarSeloSeguro2":
				return registrarSelo(c.path("idCliente").asLong(), txt(c, "codigoSelo"));
			case "LiberarCartela":
				return liberarCartela(c.path("id").asLong());
			case "ResgatarBrinde":
				return resgatarBrinde(c);
			case "Questionario":
				return questionario(c.path("id").asLong());
			case "FormularioResposta":
				return responderPesquisa(objeto(c));
			case "CadastrarConvite":
				guardar("convites", objeto(c));
				return objeto(c).put("mensagem", "Convite registrado.");
			case "IndicarEstabelecimento":
				guardar("indicacoes", objeto(c));
				return msg("Obrigado pela indicação! Vamos entrar em contato com o estabelecimento.");
			case "ObterNotificacoes":
				return notificacoesCliente(acharCliente(c));
			case "NotificacaoVisualizada":
				return notificacaoVisualizada(c);
			// Lado do estabelecimento e da plataforma, para mover um pedido e postar notificações.
			case "AceitarPedido":
				aceitarPedido(c.path("id").asLong(), txt(c, "mensagem"));
				return porId(pedidos, c.path("id").asLong());
			case "RecusarPedido":
				recusarPedido(c.path("id").asLong());
				return porId(pedidos, c.path("id").asLong());
			case "PostarNotificacao":
				return novaNotificacao(c.path("idCliente").asLong(), txt(c, "titulo"), txt(c, "mensagem"), txt(c, "urlAndroid"));
			default:
				throw new Falha(404, "Serviço desconhecido: " + servico);
		}
	}

	// ---------- Clientes ----------

	private JsonNode login(JsonNode c) {
		String email = txt(c, "email");
		String hash = txt(c, "hashSenha");
		String facebookId = txt(c, "facebookId");
		ObjectNode cliente = null;
		for (JsonNode x : clientes) {
			boolean porSenha = !email.isEmpty() && email.equalsIgnoreCase(txt(x, "email")) && hash.equals(txt(x, "hashSenha"));
			if (porSenha || !facebookId.isEmpty() && facebookId.equals(txt(x, "facebookId"))) {
				cliente = (ObjectNode) x;
			}
		}
		ObjectNode r = JSON.createObjectNode();
		r.put("telefoneContato", txt(dados, "telefoneContato"));
		r.set("cliente", clienteJson(cliente));
		ArrayNode listaCartelas = r.putArray("cartelas");
		ArrayNode listaEstabelecimentos = r.putArray("estabelecimentos");
		ArrayNode listaBrindes = r.putArray("brindes");
		if (cliente == null) {
			return r;
		}
		long id = cliente.path("id").asLong();
		for (int i = cartelas.size() - 1; i >= 0; i--) {
			if (cartelas.get(i).path("idCliente").asLong() == id) {
				listaCartelas.add(cartelaJson((ObjectNode) cartelas.get(i)));
			}
		}
		for (JsonNode e : estabelecimentos) {
			ObjectNode copia = e.deepCopy();
			ArrayNode atendidos = copia.putArray("idsEnderecosAtendidos");
			for (JsonNode end : enderecosCliente(id, e.path("id").asLong())) {
				if (end.path("taxaEntrega").asDouble() != -1) {
					atendidos.add(end.path("id").asLong());
				}
			}
			listaEstabelecimentos.add(copia);
		}
		for (JsonNode b : brindes) {
			if (brindeDoCliente(b, id) && !resgatado(b.path("id").asLong(), id) && fimDoDia(txt(b, "dataFim")) >= agora()) {
				listaBrindes.add(brindeJson(b));
			}
		}
		return r;
	}

	private JsonNode cadastrarUsuario(ObjectNode c) {
		ObjectNode cliente = porId(clientes, c.path("id").asLong());
		ObjectNode mesmoEmail = porCampo(clientes, "email", txt(c, "email"));
		if (mesmoEmail != null && mesmoEmail != cliente) {
			throw new Falha(409, "E-mail já cadastrado");
		}
		if (cliente == null) {
			cliente = clientes.addObject();
			long id = novoId(clientes);
			cliente.put("id", id);
			cliente.put("codigoCupomDesconto", "AMIGO" + id);
		}
		for (String campo : iterar(c.fieldNames())) {
			if (!c.get(campo).isNull() && !campo.equals("id") && !campo.equals("enderecos") && !campo.equals("mensagem")) {
				cliente.set(campo, c.get(campo));
			}
		}
		return clienteJson(cliente);
	}

	private ObjectNode acharCliente(JsonNode c) {
		ObjectNode cliente = porId(clientes, c.path("id").asLong());
		return cliente != null ? cliente : porCampo(clientes, "email", txt(c, "email"));
	}

	private ObjectNode clienteJson(ObjectNode cliente) {
		if (cliente == null) {
			return null;
		}
		ObjectNode r = cliente.deepCopy();
		r.set("enderecos", enderecosCliente(cliente.path("id").asLong(), null));
		return r;
	}

	private JsonNode redefinirSenha(String email) {
		ObjectNode cliente = porCampo(clientes, "email", email);
		if (cliente == null || email.isEmpty()) {
			return msg("E-mail não cadastrado.");
		}
		String letras = "abcdefghjkmnpqrstuvwxyz23456789";
		StringBuilder senha = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			senha.append(letras.charAt(aleatorio.nextInt(letras.length())));
		}
		cliente.put("hashSenha", hash(senha.toString()));
		// No e-mail is sent here. The new plain-text password only goes to standard output, while
		// the reply tells the app it was sent to the address.
		System.out.println("[e-mail para " + email + "] Sua nova senha: " + senha);
		return msg("Uma nova senha foi enviada para " + email + ".");
	}

	/** SHA-256 dos bytes UTF-8 da senha, em hexadecimal minúsculo (como o app calcula hashSenha). */
	private static String hash(String senha) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(senha.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------- Endereços e cardápios ----------

	/** Endereços ativos do cliente; com um estabelecimento, cada um leva a taxaEntrega dele (-1 se não atende o bairro). */
	private ArrayNode enderecosCliente(long idCliente, Long idEstabelecimento) {
		ArrayNode r = JSON.createArrayNode();
		for (JsonNode end : enderecos) {
			if (end.path("idCliente").asLong() == idCliente && end.path("ativo").asBoolean(true)) {
				ObjectNode copia = r.addObject().setAll((ObjectNode) end);
				if (idEstabelecimento != null) {
					JsonNode taxa = dados.path("taxasEntrega").path(idEstabelecimento.toString()).path(txt(end, "bairro"));
					copia.put("taxaEntrega", taxa.isNumber() ? taxa.asDouble() : -1);
				}
			}
		}
		return r;
	}

	private JsonNode cadastrarEndereco(ObjectNode c) {
		ObjectNode end = porId(enderecos, c.path("id").asLong());
		if (end == null) {
			end = enderecos.addObject();
			c.put("id", novoId(enderecos));
		}
		end.setAll(c);
		end.remove("taxaEntrega");
		end.remove("mensagem");
		if (!end.hasNonNull("ativo")) {
			end.put("ativo", true);
		}
		return end;
	}

	private JsonNode cardapio(long idEstabelecimento) {
		JsonNode categorias = dados.path("cardapios").path(String.valueOf(idEstabelecimento));
		return categorias.isArray() ? categorias : JSON.createArrayNode();
	}

	private JsonNode cardapioCompleto(long idCliente, long idEstabelecimento) {
		ObjectNode r = JSON.createObjectNode();
		r.set("categorias", cardapio(idEstabelecimento));
		r.set("enderecos", enderecosCliente(idCliente, idEstabelecimento));
		JsonNode formas = dados.path("formasPagamento").path(String.valueOf(idEstabelecimento));
		r.set("formasPagamento", formas.isArray() ? formas : JSON.createArrayNode());
		r.put("valorDesconto", 0.0);
		return r;
	}

	private JsonNode cupom(String codigo) {
		for (JsonNode cupom : lista("cupons")) {
			if (!codigo.isEmpty() && codigo.equalsIgnoreCase(txt(cupom, "codigoCupom"))) {
				return cupom;
			}
		}
		return msg("Cupom inválido ou expirado.");
	}

	// ---------- Pedidos ----------

	private JsonNode cadastrarPedido(ObjectNode pedido) {
		pedido.put("id", novoId(pedidos));
		pedido.put("status", 0);
		pedido.put("dataRealizacao", agora());
		pedidos.add(pedido);
		return pedido;
	}

	/** O app reenvia o pedido criado (status 0) para confirmá-lo; sem pedido a resposta é null. */
	private JsonNode atualizarStatusPedido(JsonNode c) {
		ObjectNode pedido = porId(pedidos, c.path("id").asLong());
		if (pedido != null && c.path("status").isInt()) {
			pedido.put("status", c.get("status").asInt());
		}
		return pedido;
	}

	private JsonNode cancelarPedido(long id) {
		ObjectNode pedido = porId(pedidos, id);
		if (pedido == null) {
			return msg("Pedido não encontrado.");
		}
		ObjectNode r = pedido.deepCopy();
		if (pedido.path("status").asInt() == 0) {
			pedido.put("status", -2);
			r.put("status", -2);
			r.put("mensagem", "Seu pedido foi cancelado.");
		} else {
			// Nothing is passed on to an establishment here. The request is only printed to
			// standard output, and the stored order keeps its status; only the copy sent back
			// carries the message.
			System.out.println("[estabelecimento] Cancelamento solicitado para o pedido " + id);
			r.put("mensagem", "Uma solicitação de cancelamento para o pedido foi registrada.");
		}
		return r;
	}

	private JsonNode pedidosCliente(long idCliente) {
		ArrayNode r = JSON.createArrayNode();
		for (int i = pedidos.size() - 1; i >= 0; i--) {
			if (pedidos.get(i).path("cliente").path("id").asLong() == idCliente) {
				r.add(pedidos.get(i));
			}
		}
		return r;
	}

	/** O estabelecimento aceita um pedido que aguarda aceitação: status 1 e a mensagem que o app mostra. */
	public synchronized boolean aceitarPedido(long id, String mensagem) {
		ObjectNode pedido = porId(pedidos, id);
		if (pedido == null || pedido.path("status").asInt() != 0) {
			return false;
		}
		pedido.put("status", 1);
		pedido.put("mensagem", mensagem);
		pedido.putObject("fornecedor").put("nome", txt(pedido.path("estabelecimento"), "nome"));
		return true;
	}

	public synchronized boolean recusarPedido(long id) {
		ObjectNode pedido = porId(pedidos, id);
		if (pedido == null || pedido.path("status").asInt() != 0) {
			return false;
		}
		pedido.put("status", -2);
		pedido.put("mensagem", "Pedido recusado pelo estabelecimento.");
		return true;
	}

	// ---------- Fidelidade ----------

	private JsonNode registrarSelo(long idCliente, String codigo) {
		ObjectNode r = msg("Código de selo inválido.");
		r.putArray("selos");
		ObjectNode promocao = null;
		for (JsonNode p : promocoes) {
			for (JsonNode cod : p.path("codigos")) {
				if (cod.asText().equals(codigo)) {
					promocao = (ObjectNode) p;
				}
			}
		}
		if (porId(clientes, idCliente) == null) {
			return r.put("mensagem", "Cliente não encontrado.");
		}
		if (promocao == null) {
			return r;
		}
		long idPromocao = promocao.path("id").asLong();
		boolean primeira = true;
		for (JsonNode k : cartelas) {
			for (JsonNode selo : k.path("selos")) {
				if (txt(selo, "codigoSelo").equals(codigo)) {
					return r.put("mensagem", "Este selo já foi utilizado.");
				}
			}
			if (k.path("idCliente").asLong() == idCliente && k.path("idPromocao").asLong() == idPromocao) {
				primeira = false;
			}
		}
		ObjectNode cartela = selar(promocao, idCliente, codigo);
		int faltam = promocao.path("quantidadeNecessaria").asInt() - cartela.get("selos").size();
		String premio = txt(promocao, "premio");
		String mensagem = "Selo registrado! Faltam " + faltam + " selo(s) para ganhar: " + premio + ".";
		if (faltam <= 0) {
			mensagem = "Parabéns! Sua cartela está completa. Prêmio: " + premio + ".";
		}
		r = cartelaJson(cartela).put("mensagem", mensagem);
		for (JsonNode b : brindes) {
			if (primeira && b.path("idPromocao").asLong() == idPromocao && !resgatado(b.path("id").asLong(), idCliente)) {
				r.set("brinde", brindeJson(b));
			}
		}
		return r;
	}

	/** Um selo na cartela em aberto do cliente nesta promoção, ou numa cartela nova; completa, ela passa a status 1. */
	private ObjectNode selar(ObjectNode promocao, long idCliente, String codigo) {
		long idPromocao = promocao.path("id").asLong();
		ObjectNode cartela = null;
		for (JsonNode k : cartelas) {
			if (k.path("idCliente").asLong() == idCliente && k.path("idPromocao").asLong() == idPromocao && validar((ObjectNode) k) == 0) {
				cartela = (ObjectNode) k;
			}
		}
		if (cartela == null) {
			cartela = cartelas.addObject();
			cartela.put("id", novoId(cartelas));
			cartela.put("idCliente", idCliente);
			cartela.put("idPromocao", idPromocao);
			cartela.put("dataValidade", LocalDate.now().plusDays(promocao.path("diasValidade").asLong(365)).format(DATA));
			cartela.put("status", 0);
			cartela.putNull("dataResgate");
			cartela.putArray("selos");
		}
		ArrayNode selos = (ArrayNode) cartela.get("selos");
		selos.addObject().put("idCliente", idCliente).put("codigoSelo", codigo).put("data", agora());
		if (selos.size() >= promocao.path("quantidadeNecessaria").asInt()) {
			cartela.put("status", 1);
		}
		return cartela;
	}

	private JsonNode liberarCartela(long id) {
		ObjectNode cartela = porId(cartelas, id);
		if (cartela == null) {
			ObjectNode r = msg("Cartela não encontrada.");
			r.putArray("selos");
			return r;
		}
		String mensagem = "Esta cartela ainda não está completa.";
		int status = validar(cartela);
		if (status == 1) {
			cartela.put("status", 2);
			cartela.put("dataResgate", agora());
			mensagem = "Prêmio liberado: " + txt(promocao(cartela), "premio") + ". Aproveite!";
		} else if (status == 2) {
			mensagem = "O prêmio desta cartela já foi resgatado.";
		} else if (status == -1) {
			mensagem = "Esta cartela está expirada.";
		}
		return cartelaJson(cartela).put("mensagem", mensagem);
	}

	/** Status da cartela, que passa a -1 quando a validade termina antes de completá-la. */
	private int validar(ObjectNode cartela) {
		if (cartela.path("status").asInt() == 0 && diasAte(txt(cartela, "dataValidade")) < 0) {
			cartela.put("status", -1);
		}
		return cartela.path("status").asInt();
	}

	private ObjectNode promocao(JsonNode cartela) {
		return porId(promocoes, cartela.path("idPromocao").asLong());
	}

	private ObjectNode cartelaJson(ObjectNode cartela) {
		int status = validar(cartela);
		ObjectNode r = cartela.deepCopy();
		r.remove("idCliente");
		r.remove("idPromocao");
		ObjectNode promocao = promocao(cartela).deepCopy();
		promocao.set("estabelecimento", porId(estabelecimentos, promocao.path("idEstabelecimento").asLong()));
		promocao.remove("idEstabelecimento");
		promocao.remove("codigos");
		promocao.remove("diasValidade");
		r.set("promocaoFidelidade", promocao);
		if (status == 0) {
			r.put("diasExpiracao", diasAte(txt(cartela, "dataValidade")));
		}
		return r;
	}

	/** Brinde sem promoção vale para todos; com promoção, para quem já tem cartela dela. */
	private boolean brindeDoCliente(JsonNode brinde, long idCliente) {
		if (!brinde.hasNonNull("idPromocao")) {
			return true;
		}
		for (JsonNode k : cartelas) {
			if (k.path("idCliente").asLong() == idCliente && k.path("idPromocao").asLong() == brinde.path("idPromocao").asLong()) {
				return true;
			}
		}
		return false;
	}

	private boolean resgatado(long idBrinde, long idCliente) {
		for (JsonNode x : lista("resgatesBrinde")) {
			if (x.path("idBrinde").asLong() == idBrinde && x.path("idCliente").asLong() == idCliente) {
				return true;
			}
		}
		return false;
	}

	private ObjectNode brindeJson(JsonNode brinde) {
		ObjectNode r = brinde.deepCopy();
		r.set("estabelecimento", porId(estabelecimentos, brinde.path("idEstabelecimento").asLong()));
		r.put("dataFim", fimDoDia(txt(brinde, "dataFim")));
		r.remove("idEstabelecimento");
		r.remove("idPromocao");
		return r;
	}

	private JsonNode resgatarBrinde(JsonNode c) {
		long idBrinde = c.path("brinde").path("id").asLong();
		long idCliente = c.path("cliente").path("id").asLong();
		ObjectNode brinde = porId(brindes, idBrinde);
		if (brinde == null) {
			return msg("Brinde não encontrado.");
		}
		ObjectNode r = msg("Brinde resgatado: " + txt(brinde, "titulo") + ". Aproveite!");
		if (resgatado(idBrinde, idCliente)) {
			r.put("mensagem", "Este brinde já foi resgatado.");
		} else {
			lista("resgatesBrinde").addObject().put("idBrinde", idBrinde).put("idCliente", idCliente).put("data", agora());
		}
		r.set("brinde", brindeJson(brinde));
		r.set("cliente", c.path("cliente").isObject() ? c.get("cliente") : null);
		return r;
	}

	// ---------- Pesquisa, notificações e registros ----------

	private JsonNode questionario(long idEstabelecimento) {
		for (JsonNode q : lista("questionarios")) {
			if (q.path("idEstabelecimento").asLong() == idEstabelecimento) {
				ObjectNode r = q.deepCopy();
				r.remove("idEstabelecimento");
				return r;
			}
		}
		return null;
	}

	/** Guarda as respostas; a primeira do cliente à pesquisa de um estabelecimento vale um selo na promoção dele. */
	private JsonNode responderPesquisa(ObjectNode c) {
		long idCliente = c.path("cliente").path("id").asLong();
		long idEstabelecimento = c.path("estabelecimento").path("id").asLong();
		boolean respondida = false;
		for (JsonNode x : lista("respostas")) {
			respondida |= x.path("cliente").path("id").asLong() == idCliente && x.path("estabelecimento").path("id").asLong() == idEstabelecimento;
		}
		guardar("respostas", c);
		ObjectNode promocao = porCampo(promocoes, "idEstabelecimento", String.valueOf(idEstabelecimento));
		if (respondida || promocao == null || porId(clientes, idCliente) == null) {
			return msg("Obrigado por responder nossa pesquisa!");
		}
		selar(promocao, idCliente, "PESQUISA-" + idEstabelecimento);
		return msg("Obrigado por responder nossa pesquisa! Você ganhou um selo na cartela: " + txt(promocao, "premio") + ".");
	}

	private JsonNode notificacoesCliente(ObjectNode cliente) {
		ArrayNode r = JSON.createArrayNode();
		for (JsonNode n : notificacoes) {
			if (cliente != null && n.path("idCliente").asLong() == cliente.path("id").asLong() && !n.path("visualizada").asBoolean()) {
				ObjectNode copia = r.addObject().setAll((ObjectNode) n);
				copia.remove("idCliente");
				copia.remove("visualizada");
			}
		}
		return r;
	}

	private JsonNode notificacaoVisualizada(JsonNode c) {
		ObjectNode n = porId(notificacoes, c.path("notificacao").path("id").asLong());
		if (n != null) {
			n.put("visualizada", true);
		}
		return c;
	}

	public synchronized long postarNotificacao(long idCliente, String titulo, String mensagem) {
		return novaNotificacao(idCliente, titulo, mensagem, null).path("id").asLong();
	}

	private synchronized ObjectNode novaNotificacao(long idCliente, String titulo, String mensagem, String urlAndroid) {
		ObjectNode n = JSON.createObjectNode();
		n.put("id", novoId(notificacoes));
		n.put("idCliente", idCliente);
		n.put("titulo", titulo);
		n.put("mensagem", mensagem);
		n.put("urlAndroid", urlAndroid == null || urlAndroid.isEmpty() ? null : urlAndroid);
		n.putNull("tela");
		n.put("visualizada", false);
		notificacoes.add(n);
		return n;
	}

	private void guardar(String nome, ObjectNode registro) {
		lista(nome).add(registro.deepCopy().put("data", agora()));
	}

	// ---------- Utilidades ----------

	private static ObjectNode msg(String mensagem) {
		return JSON.createObjectNode().put("mensagem", mensagem);
	}

	private static ObjectNode objeto(JsonNode c) {
		if (!c.isObject()) {
			throw new Falha(400, "Corpo JSON esperado");
		}
		return (ObjectNode) c;
	}

	private static String txt(JsonNode no, String campo) {
		return no.path(campo).asText("");
	}

	private static ObjectNode porId(ArrayNode lista, long id) {
		for (JsonNode x : lista) {
			if (x.path("id").asLong() == id && x.hasNonNull("id")) {
				return (ObjectNode) x;
			}
		}
		return null;
	}

	private static ObjectNode porCampo(ArrayNode lista, String campo, String valor) {
		for (JsonNode x : lista) {
			if (!valor.isEmpty() && valor.equalsIgnoreCase(txt(x, campo))) {
				return (ObjectNode) x;
			}
		}
		return null;
	}

	private static long novoId(ArrayNode lista) {
		long maior = 0;
		for (JsonNode x : lista) {
			maior = Math.max(maior, x.path("id").asLong());
		}
		return maior + 1;
	}

	private static <T> Iterable<T> iterar(java.util.Iterator<T> it) {
		return () -> it;
	}

	private static long agora() {
		return System.currentTimeMillis();
	}

	private static long diasAte(String data) {
		return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(data, DATA));
	}

	private static long fimDoDia(String data) {
		return LocalDate.parse(data, DATA).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1;
	}
}
