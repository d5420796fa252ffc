/*
 * Checks the side menu's Atualizar and Sair actions. A stamp is registered directly on the server
 * from outside the app, and Atualizar must bring it onto the screen. Sair must clear the stored
 * e-mail and password to empty strings, drop the logged-in Cliente and hide the profile menu
 * button.
 */
package br.com.sylalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.content.Context;
import android.view.View;

import org.junit.Test;

import br.com.lannovik.utils.ApplicationContext;

/** Menu lateral: Atualizar e Sair ("Editar Perfil" em CadastroTest). */
public class MenuLateralTest extends TesteBase {

	@Test
	public void atualizaESai() throws Exception {
		entrar("fenlelor");
		// a cliente ganha um selo no balcão, fora do app
		postar("sylalix/RegistrarSeloSeguro2", "{\"idCliente\":1,\"codigoSelo\":\"SELO-130-001\"}");
		abrirMenu();
		clicar("Atualizar");
		esperar("Um açaí de 500 ml");
		abrirMenu();
		clicar("Sair");
		esperar("Primeiro Acesso?");
		SharedPreferences prefs = activity.getSharedPreferences("appdelivery", Context.MODE_PRIVATE);
		// The expected value is "", not null. Since null is the default passed here, a removed key
		// would fail this assertion.
		assertEquals("", prefs.getString("emailLogado", null));
		assertEquals("", prefs.getString("senhaLogada", null));
		assertNull(ApplicationContext.getInstance().getClienteLogado());
		assertEquals(View.INVISIBLE, ApplicationContext.getInstance().getBtnMenuPerfil().getVisibility());
	}

	private void abrirMenu() throws Exception {
		ApplicationContext.getInstance().getBtnMenuPerfil().performClick();
		esperar("Olá, Maria");
	}

}
