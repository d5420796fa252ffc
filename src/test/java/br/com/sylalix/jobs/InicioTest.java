package br.com.sylalix.jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.Criptografia;
import br.com.sylalix.TesteBase;

/** J1: início com login guardado, splash e nova tentativa. */
public class InicioTest extends TesteBase {

	@Test
	public void loginGuardadoEntraSozinho() throws Exception {
		entrar("norbetro");
		assertEquals("Maria Souza", ApplicationContext.getInstance().getClienteLogado().getNome());
	}

	@Test
	public void semServidorMostraFalhaETentaDeNovo() throws Exception {
		servidor.parar();
		guardarLogin("maria@exemplo.com", Criptografia.getSenhaCripto("123456"));
		iniciar("elrorex");
		esperar("Tentar Novamente");
		subirServidor();
		clicar("Tentar Novamente");
		esperar("Um cappuccino grátis");
	}
}
