/*
 * Covers start-up behaviour. A stored login (an e-mail plus a password hash in shared preferences)
 * enters without user input. A stopped server leads to a retry button that works once the server
 * is back. The file also checks key handling and what onResume does when no main activity is
 * registered.
 */
package br.com.sylalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.Criptografia;

/** Início com login guardado, splash e nova tentativa. */
public class InicioTest extends TesteBase {

	@Test
	public void loginGuardadoEntraSozinho() throws Exception {
		entrar("norbetro");
		assertEquals("Maria Souza", ApplicationContext.getInstance().getClienteLogado().getNome());
	}

	@Test
	public void semServidorMostraFalhaETentaDeNovo() throws Exception {
		// The server is stopped before start, so the stored-login call fails and the screen offers
		// "Tentar Novamente".
		servidor.parar();
		guardarLogin("maria@exemplo.com", Criptografia.getSenhaCripto("123456"));
		iniciar("elrorex");
		esperar("Tentar Novamente");
		// Puts a fresh server on the same port into the servidor field, which pararServidor stops
		// after the test.
		subirServidor();
		clicar("Tentar Novamente");
		esperar("Um cappuccino grátis");
	}

	/** Teclas além do voltar ficam com o sistema; sem activity principal registrada, a activity recomeça. */
	@Test
	public void volumeFicaComOSistemaERetomadaSemPrincipalRecomeca() throws Exception {
		entrar("sylalix");
		// A false return means the activity did not consume the volume key.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		ApplicationContext.getInstance().setActivityPrincipal(null);
		// onResume is protected, so it is called by reflection. With no main activity registered,
		// the activity finishes and starts itself again, which the last assertion checks by
		// component name.
		ReflectionHelpers.callInstanceMethod(activity, "onResume");
		assertTrue(activity.isFinishing());
		assertEquals(activity.getComponentName(), shadowOf(activity).getNextStartedActivity().getComponent());
	}
}
