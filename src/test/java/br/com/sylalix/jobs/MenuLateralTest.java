package br.com.sylalix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import android.content.SharedPreferences;
import android.content.Context;
import android.view.View;

import org.junit.Test;

import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.Criptografia;
import br.com.sylalix.R;
import br.com.sylalix.TesteBase;

/** J17: menu lateral: Atualizar e Sair ("Editar Perfil" em CadastroTest). */
public class MenuLateralTest extends TesteBase {

	@Test
	public void atualizaESai() throws Exception {
		guardarLogin("maria@exemplo.com", Criptografia.getSenhaCripto("123456"));
		iniciar("fenlelor");
		esperar("Um cappuccino grátis");
		// a cliente ganha um selo no balcão, fora do app
		postar("sylalix/RegistrarSeloSeguro2", "{\"idCliente\":1,\"codigoSelo\":\"SELO-130-001\"}");
		abrirMenu();
		clicar("Atualizar");
		esperar("Um açaí de 500 ml");
		abrirMenu();
		clicar("Sair");
		esperar("Primeiro Acesso?");
		SharedPreferences prefs = activity.getSharedPreferences("appdelivery", Context.MODE_PRIVATE);
		assertEquals("", prefs.getString("emailLogado", null));
		assertEquals("", prefs.getString("senhaLogada", null));
		assertNull(ApplicationContext.getInstance().getClienteLogado());
		assertEquals(View.INVISIBLE, ApplicationContext.getInstance().getBtnMenuPerfil().getVisibility());
	}

	private void abrirMenu() throws Exception {
		ApplicationContext.getInstance().getBtnMenuPerfil().performClick();
		esperar("Olá, Maria");
	}

	private void postar(String servico, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(activity.getString(R.string.urlws) + servico).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		assertEquals(200, c.getResponseCode());
	}
}
