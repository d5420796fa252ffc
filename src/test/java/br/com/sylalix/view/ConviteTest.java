/*
 * Tests inviting friends from the side menu, either by e-mail with a check for an empty field or
 * through the Facebook request dialog, whose chosen friend id comes from the facebook.id system
 * property. abrirConvite signs in, opens the profile menu and the invite screen. Invites that
 * reach the server are read back through registros("convites"), and the @After hook clears the
 * property so later tests run without it.
 */
package br.com.sylalix.view;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.fasterxml.jackson.databind.JsonNode;

import br.com.lannovik.utils.ApplicationContext;
import br.com.sylalix.TesteBase;

/** Convidar amigos pelo menu lateral, por e-mail ou pelo diálogo de pedidos do Facebook. */
public class ConviteTest extends TesteBase {

	@After
	public void semFacebook() {
		System.clearProperty("facebook.id");
	}

	@Test
	public void convitePorEmail() throws Exception {
		abrirConvite("fenlelor");
		clicar("Enviar convite");
		esperar("Por favor, informe um email");
		clicar("OK");
		// The first EditText on the invite screen is the e-mail field.
		campos().get(0).setText("joao@exemplo.com");
		clicar("Enviar convite");
		esperar("Convite enviado com sucesso");
		JsonNode convites = registros("convites");
		assertEquals(1, convites.size());
		assertEquals("joao@exemplo.com", convites.at("/0/email").asText());
		// The invite is tied to client 1, the client who is signed in.
		assertEquals(1, convites.at("/0/cliente/id").asInt());
	}

	@Test
	public void amigoEscolhidoNoFacebookViraConvite() throws Exception {
		System.setProperty("facebook.id", "fb-amigo-7");
		abrirConvite("welnetia");
		PnlConvideAmigos.getInstance().convideAmigosFacebook.performClick();
		// The Facebook path finishes asynchronously, so the loop polls up to 150 times at 100 ms
		// each (about 15 s) until the server holds an invite, running pending tasks every round.
		for (int i = 0; i < 150 && registros("convites").size() == 0; i++) {
			rodar();
			Thread.sleep(100);
		}
		// A last rodar lets the toast queued with the reply be shown before it is read.
		rodar();
		assertEquals("Enviando convite", ShadowToast.getTextOfLatestToast());
		assertEquals("fb-amigo-7", registros("convites").at("/0/facebookId").asText());
		assertEquals(1, registros("convites").at("/0/cliente/id").asInt());
	}

	private void abrirConvite(String marca) throws Exception {
		entrar(marca);
		ApplicationContext.getInstance().getBtnMenuPerfil().performClick();
		clicar("Convidar amigos");
		esperar("Ou convide seu amigo pelo e-mail:");
	}

}
