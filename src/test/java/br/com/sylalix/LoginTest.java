/*
 * Tests the e-mail login screen. abrirLogin starts a brand and taps the "Login" label at its
 * centre; entrar fills the two fields picked by campo and presses Entrar. The forgotten-password
 * test reads the new password from a line printed to System.out while the request runs, then logs
 * in with it. Failures are checked through the dialog texts, PnlMensagem no longer showing and no
 * logged-in Cliente.
 */
package br.com.sylalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;

import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.PnlMensagem;

/** Entrar com e-mail e senha; esqueci minha senha. */
public class LoginTest extends TesteBase {

	@Test
	public void entraComEmailESenha() throws Exception {
		abrirLogin("zennonia");
		entrar("maria@exemplo.com", "123456");
		esperar("Um cappuccino grátis");
		assertEquals("maria@exemplo.com", activity.getSharedPreferences("appdelivery", Context.MODE_PRIVATE).getString("emailLogado", null));
	}

	@Test
	public void campoVazioESenhaErrada() throws Exception {
		abrirLogin("bramemex");
		// An empty password gets the "informe seu usuário e senha" message. A wrong one gets the
		// error message awaited below.
		entrar("maria@exemplo.com", "");
		esperar("Por favor, informe seu usuário e senha");
		clicar("OK");
		entrar("maria@exemplo.com", "errada");
		esperar("Ocorreu algum erro ao obter seu usuário conectado");
		clicar("OK");
		// Waiting for this text lets the screen settle before the dialog state and the login state
		// are checked.
		esperar("Primeiro Acesso?");
		assertFalse(PnlMensagem.getInstance().isShowing());
		assertNull(ApplicationContext.getInstance().getClienteLogado());
	}

	@Test
	public void esqueciSenhaEntraComANova() throws Exception {
		abrirLogin("welnetia");
		campo(0).setText("maria@exemplo.com");
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		PrintStream original = System.out;
		// The PrintStream autoflushes, so each println reaches the buffer at once and the polling
		// loop can see it.
		System.setOut(new PrintStream(saida, true));
		// The matcher starts on an empty string and is reset with the buffer contents each round.
		// Group 1 captures the word characters after "Sua nova senha: ".
		Matcher m = Pattern.compile("Sua nova senha: (\\w+)").matcher("");
		try {
			clicar("Esqueci minha senha");
			clicar("Confirmar");
			// Polls up to 100 times, 50 ms apart (about five seconds), because the reply arrives
			// on a background thread.
			for (int i = 0; i < 100 && !m.reset(saida.toString()).find(); i++)
				Thread.sleep(50);
		} finally {
			// System.out is restored in finally, so a failure here does not leave later output
			// going into the buffer.
			System.setOut(original);
		}
		assertTrue("a nova senha não foi enviada", m.reset(saida.toString()).find());
		entrar("maria@exemplo.com", m.group(1));
		esperar("Um cappuccino grátis");
	}

	private void abrirLogin(String marca) throws Exception {
		iniciar(marca);
		// o rótulo "Login" não tem ação: o toque passa ao botão sob ele, como no aparelho
		View v = esperar("Login");
		int[] p = new int[2];
		v.getLocationInWindow(p);
		// Takes the label's centre in window coordinates, e.g. a label at (100, 300) sized 80×40
		// gives (140, 320).
		float x = p[0] + v.getWidth() / 2f, y = p[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		raiz().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		raiz().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		esperar("Esqueci minha senha");
	}

	private void entrar(String email, String senha) throws Exception {
		campo(0).setText(email);
		campo(1).setText(senha);
		clicar("Entrar");
	}

	/** Os campos na ordem da tela, de cima para baixo. */
	private EditText campo(int i) {
		List<EditText> lista = campos();
		// Sorts by top margin only: index 0 is the upper field (e-mail) and 1 the lower
		// (password). This holds only while they sit at different heights.
		lista.sort(Comparator.comparingInt(c -> ((ViewGroup.MarginLayoutParams) c.getLayoutParams()).topMargin));
		return lista.get(i);
	}
}
