/*
 * Tests the Facebook login on the first-access screen. The profile is supplied through the
 * facebook.id, facebook.nome and facebook.email system properties set before pressing "Entrar
 * com". With a matching account already on the server the user ends logged in and the facebookId
 * is stored. Without an e-mail the app asks for a manual sign-up, whose form then shows seven
 * fields.
 */
package br.com.sylalix;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;

import br.com.lannovik.utils.ApplicationContext;

/** Primeiro acesso, entrando com o Facebook (cadastro e login: CadastroTest e LoginTest). */
public class PrimeiroAcessoTest extends TesteBase {

	@Test
	public void entraComFacebook() throws Exception {
		// cliente que já se cadastrou pelo Facebook em outro aparelho
		postar("cliente/CadastrarUsuario", "{\"nome\":\"João Lima\",\"email\":\"joao@exemplo.com\",\"facebookId\":\"fb-77\",\"hashSenha\":\"facebook\",\"ativo\":true}");
		System.setProperty("facebook.id", "fb-77");
		System.setProperty("facebook.nome", "João Lima");
		System.setProperty("facebook.email", "joao@exemplo.com");
		try {
			iniciar("calviren");
			clicar("Entrar com");
			esperar("Você ainda não tem selos!");
		} finally {
			// The properties are cleared in finally so they do not leak into later tests in the
			// same JVM.
			System.clearProperty("facebook.id");
			System.clearProperty("facebook.nome");
			System.clearProperty("facebook.email");
		}
		assertEquals("João Lima", ApplicationContext.getInstance().getClienteLogado().getNome());
		assertEquals("fb-77", activity.getSharedPreferences("appdelivery", Context.MODE_PRIVATE).getString("facebookId", null));
	}

	@Test
	public void facebookSemEmailDeixaCadastrarAMao() throws Exception {
		System.setProperty("facebook.id", "fb-88");
		System.setProperty("facebook.nome", "Rui Costa");
		try {
			iniciar("calviren");
			clicar("Entrar com");
			esperar("Você precisa fazer seu cadastro manualmente");
			clicar("OK");
		} finally {
			System.clearProperty("facebook.id");
			System.clearProperty("facebook.nome");
		}
		// The dialog's OK must be dismissed first, otherwise the sign-up button may be covered.
		clicar("Cadastre-se");
		esperar("Confirmar Senha");
		assertEquals(7, campos().size());
	}

}
