/*
 * Shared base of the Robolectric UI tests. Before each test it nulls every static self-typed field
 * of the br.com classes listed under target/classes, resets the order-in-progress flag and starts
 * a fresh ServidorWs on the port of R.string.urlws. After each test it stops the server and waits
 * for HttpRequestTask threads to end. Tests start a brand with iniciar or entrar, then drive the
 * UI with esperar, clicar and the field helpers. These helpers search the current activity's decor
 * view and run pending main-looper work through rodar, so activity must be set by iniciar first.
 */
package br.com.sylalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import br.com.lannovik.utils.Criptografia;
import br.com.sylalix.view.PnlTelaEnviandoPedido;
import servidor.ServidorWs;

/** Base dos testes: sobe um stand-in novo do web service e inicia uma marca como o Android faria. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public abstract class TesteBase {

	/**
	 * Replaced on every subirServidor call. Tests use it for parar, aceitarPedido and
	 * recusarPedido.
	 */
	protected ServidorWs servidor;
	/**
	 * Holds the activity from the last iniciar and stays null until then. raiz and every screen
	 * helper depend on it.
	 */
	protected Activity activity;

	@Before
	public void preparar() throws Exception {
		// Must run before the activity is created, so every screen built in this test is a new
		// instance.
		limparSingletons(new File("target/classes"), "");
		// This static flag is a boolean, not a self-typed field, so limparSingletons does not
		// reset it.
		PnlTelaEnviandoPedido.processando = false;
		subirServidor();
	}

	protected void subirServidor() {
		subirServidor("stubs/dados.json");
	}

	private void subirServidor(String arquivoDados) {
		// Only the port of the app's web service URL is used, and the server listens on that port.
		int porta = URI.create(RuntimeEnvironment.getApplication().getString(R.string.urlws)).getPort();
		servidor = ServidorWs.iniciar(porta, arquivoDados);
	}

	/** Os dados de stubs/dados.json, para um teste mudar e passar a trocarDados. */
	protected ObjectNode semente() throws IOException {
		return (ObjectNode) new ObjectMapper().readTree(new File("stubs/dados.json"));
	}

	/** Reinicia o stand-in com outros dados. */
	protected void trocarDados(ObjectNode dados) throws IOException {
		// ServidorWs takes a file path, so the data go to a temp file, which deleteOnExit removes
		// when the JVM ends.
		File arquivo = File.createTempFile("dados", ".json");
		arquivo.deleteOnExit();
		new ObjectMapper().writeValue(arquivo, dados);
		// The current server is stopped before the new one starts, since both use the same port.
		servidor.parar();
		subirServidor(arquivo.getPath());
	}

	/** O que o stand-in guardou sob um nome (clientes, convites, pedidos...). */
	protected JsonNode registros(String nome) throws Exception {
		// Reads ServidorWs's private dados field by reflection. path returns a missing node
		// instead of null for an unknown name, so chained at() calls do not throw.
		Field dados = ServidorWs.class.getDeclaredField("dados");
		dados.setAccessible(true);
		return ((JsonNode) dados.get(servidor)).path(nome);
	}

	/** Uma chamada ao stand-in de fora do app. */
	protected void postar(String servico, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.urlws) + servico).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		// Any status other than 200 fails the test. The body is sent as UTF-8 JSON.
		assertEquals(200, c.getResponseCode());
	}

	/** Inicia a marca com o login guardado da cliente da semente e espera a tela inicial. */
	protected void entrar(String marca) throws Exception {
		// Stores Criptografia's hash of the seed password, the same form the app saves, so
		// start-up enters without the login screen.
		guardarLogin("maria@exemplo.com", Criptografia.getSenhaCripto("123456"));
		iniciar(marca);
		esperar("Um cappuccino grátis");
	}

	/** Espera as chamadas em curso terminarem, para que não respondam no teste seguinte. */
	@After
	public void pararServidor() throws InterruptedException {
		servidor.parar();
		// Waits up to 100 × 50 ms while any thread's class name begins with HttpRequestTask. A
		// reply still in flight could otherwise post to the next test's looper.
		for (int i = 0; i < 100 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().startsWith("br.com.lannovik.utils.HttpRequestTask")); i++)
			Thread.sleep(50);
	}

	/** As telas são singletons estáticos: cada teste começa do zero, como um processo novo. */
	private void limparSingletons(File pasta, String pacote) throws Exception {
		// Walks the folder recursively, building dotted names, e.g. br/com/x/Tela.class becomes
		// br.com.x.Tela.class. listFiles returns null for a missing folder, which throws here.
		for (File f : pasta.listFiles()) {
			String nome = pacote.isEmpty() ? f.getName() : pacote + "." + f.getName();
			if (f.isDirectory())
				limparSingletons(f, nome);
			else if (nome.startsWith("br.com.") && nome.endsWith(".class") && !nome.contains("$")) {
				// The class is loaded with initialize false, so this sweep runs no static
				// initialiser.
				Class<?> c = Class.forName(nome.substring(0, nome.length() - 6), false, getClass().getClassLoader());
				for (Field campo : c.getDeclaredFields())
					if (Modifier.isStatic(campo.getModifiers()) && !Modifier.isFinal(campo.getModifiers()) && campo.getType() == c) {
						campo.setAccessible(true);
						campo.set(null, null);
					}
			}
		}
	}

	/** Guarda um login como o app guarda depois de entrar. */
	protected void guardarLogin(String email, String hashSenha) {
		// commit writes synchronously, so the values are in place before the activity reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("appdelivery", Context.MODE_PRIVATE).edit()
				.putString("emailLogado", email).putString("senhaLogada", hashSenha).commit();
	}

	protected Activity iniciar(String marca) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName("br.com." + marca + ".ActivityInicial");
		// setup drives create, start, resume and visible, as a launch by the system would.
		activity = Robolectric.buildActivity(classe).setup().get();
		rodar();
		return activity;
	}

	/** Roda o que as threads de fundo postaram no looper principal. */
	protected void rodar() {
		// Under Robolectric the main looper runs posted work only when idled. idle runs what is
		// due now, not tasks delayed into the future.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Espera, com limite, até um texto aparecer na tela. */
	protected View esperar(String texto) throws InterruptedException {
		// Up to 150 rounds of 100 ms (about 15 seconds). Each round first runs pending main-looper
		// work, so results posted by background threads can show.
		for (int i = 0; i < 150; i++) {
			rodar();
			View v = achar(raiz(), texto);
			if (v != null)
				return v;
			Thread.sleep(100);
		}
		// fail throws, so the return below is never reached. The message lists every visible text
		// to show what the screen held.
		fail("não apareceu: " + texto + "\nna tela: " + textos());
		return null;
	}

	protected void clicar(String texto) throws InterruptedException {
		// performClick returns false when no click listener ran, so clicking a plain label fails
		// this assertion.
		assertTrue(esperar(texto).performClick());
		rodar();
	}

	protected View raiz() {
		return activity.getWindow().getDecorView();
	}

	private View achar(View v, String texto) {
		// isShown requires the view and all its ancestors to be visible and attached, so hidden
		// panels are never matched.
		if (!v.isShown())
			return null;
		if (v instanceof ViewGroup) {
			// Children are searched from last to first, so among overlapping matches the one drawn
			// on top wins.
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View achado = achar(((ViewGroup) v).getChildAt(i), texto);
				if (achado != null)
					return achado;
			}
		}
		// Matching is by substring and case-sensitive, so a short text such as "OK" also matches
		// any visible text that contains it.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(texto))
			return v;
		return null;
	}

	protected List<String> textos() {
		List<String> lista = new ArrayList<>();
		juntarTextos(raiz(), lista);
		return lista;
	}

	private void juntarTextos(View v, List<String> lista) {
		if (!v.isShown())
			return;
		// Texts are collected depth first, parent before children and first child first.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			lista.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				juntarTextos(((ViewGroup) v).getChildAt(i), lista);
	}

	/** Os campos de texto visíveis, na ordem da tela. */
	protected List<EditText> campos() {
		// Fields are collected in depth-first tree order; CadastroTest and LoginTest sort this
		// list by layout margins.
		List<EditText> lista = new ArrayList<>();
		juntarCampos(raiz(), lista);
		return lista;
	}

	private void juntarCampos(View v, List<EditText> lista) {
		if (!v.isShown())
			return;
		if (v instanceof EditText)
			lista.add((EditText) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				juntarCampos(((ViewGroup) v).getChildAt(i), lista);
	}

	/** Quantos selos a cartela desenha e quantos deles estão opacos (recebidos). */
	protected String selos(ViewGroup cartela) {
		int todos = 0, recebidos = 0;
		for (int i = 0; i < cartela.getChildCount(); i++)
			if (cartela.getChildAt(i) instanceof ImageView) {
				todos++;
				// A child counts as received only when its image alpha is the full 255, e.g. 10
				// ImageViews with 3 opaque give "10 3".
				recebidos += ((ImageView) cartela.getChildAt(i)).getImageAlpha() == 255 ? 1 : 0;
			}
		return todos + " " + recebidos;
	}

	/** Espera, com limite, a imagem baixada do stand-in virar o fundo da view. */
	protected void esperarImagem(View v) throws InterruptedException {
		// Polls up to 100 × 50 ms until the background becomes a BitmapDrawable, running the
		// looper each round so the download's result can be applied.
		for (int i = 0; i < 100 && !(v.getBackground() instanceof BitmapDrawable); i++) {
			Thread.sleep(50);
			rodar();
		}
		assertTrue(v.getBackground() instanceof BitmapDrawable);
	}

	/** Devolve a leitura do QR como o leitor faria. */
	protected void lerQr(String codigo) {
		Intent dados = new Intent().putExtra("SCAN_RESULT", codigo);
		// Answers the next activity started for result with RESULT_OK and the code in SCAN_RESULT.
		// If nothing was started for result, the lookup is null and this line throws.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, dados);
		rodar();
	}
}
