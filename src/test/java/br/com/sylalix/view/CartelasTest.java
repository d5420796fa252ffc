/*
 * Tests loyalty cards: the stamps, the validity and the rules and history buttons, cards that were
 * rescued, expired or are close to expiring, and redeeming a full card or a gift by repeated taps.
 * cartela builds card JSON nodes, and trocarCartelas puts them into the seed data through
 * trocarDados, which must happen before entrar so the app loads those cards. tocar clicks a view a
 * given number of times, and fundo finds a child by the drawable resource its background was
 * created from.
 */
package br.com.sylalix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import br.com.sylalix.R;
import br.com.sylalix.TesteBase;

/** Cartelas (selos, validade, regulamento, histórico) e resgate de cartela completa e de brinde. */
public class CartelasTest extends TesteBase {

	@Test
	public void cartelaMostraSelosRegulamentoEHistorico() throws Exception {
		entrar("lorvitia");
		ViewGroup cartela = (ViewGroup) esperar("Um cappuccino grátis").getParent();
		esperar("31/12/2030");
		assertEquals("10 2", selos(cartela));
		// The rules and history buttons carry no text, so they are found by their background
		// drawable.
		tocar(fundo(cartela, R.drawable.regulamento), 1);
		esperar("Um selo por compra. Válido somente no Café Aroma.");
		clicar("OK");
		tocar(fundo(cartela, R.drawable.historico), 1);
		SimpleDateFormat data = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		// The expected times use the same pattern and the JVM's default time zone as formatted
		// text, so the assertion does not hard-code a local clock time.
		assertEquals("Validade: 31/12/2030\n\nSelo 1: " + data.format(1735732800000L) + "\nSelo 2: " + data.format(1736337600000L) + "\n",
				((TextView) esperar("Validade: 31/12/2030")).getText().toString());
	}

	@Test
	public void resgatadaExpiradaEPertoDeExpirar() throws Exception {
		long resgate = 1767268800000L;
		// A validity three days after today keeps this card inside the near-expiry case on any day
		// the test runs.
		String daqui3 = LocalDate.now().plusDays(3).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
		// Three cards: id 1 with ten stamps, status 2 and a dataResgate; id 2 with one stamp and a
		// validity already past; id 3 with one stamp due in three days.
		trocarCartelas(cartela(1, 1, "31/12/2030", 2, 10).put("dataResgate", resgate), cartela(2, 2, "01/01/2020", 0, 1), cartela(3, 1, daqui3, 0, 1));
		entrar("sylalix");
		ViewGroup resgatada = (ViewGroup) esperar("Prêmio resgatado em: " + new SimpleDateFormat("dd/MM/yyyy HH:mm").format(resgate)).getParent();
		ViewGroup expirada = (ViewGroup) esperar("Cartela Expirada em: 01/01/2020").getParent();
		// The rescued card shows "0 0" even though ten stamps are stored, and so does the expired
		// card.
		assertEquals("0 0", selos(resgatada));
		assertEquals("0 0", selos(expirada));
		ViewGroup perto = (ViewGroup) esperar(daqui3).getParent();
		assertEquals("10 1", selos(perto));
		// Only the card close to expiring must get a child with the expira_3_dias background.
		assertNotNull(fundo(perto, R.drawable.expira_3_dias));
	}

	@Test
	public void cincoToquesNoLogoResgatamCartelaCompleta() throws Exception {
		// Card 1 has two stamps and status 0; card 2 has three stamps and status 1 and is the one
		// the test treats as complete.
		trocarCartelas(cartela(1, 1, "31/12/2030", 0, 2), cartela(2, 2, "31/12/2030", 1, 3));
		entrar("norbetro");
		ViewGroup completa = (ViewGroup) esperar("Um açaí de 500 ml").getParent();
		// Child 1 of a card is the logo; five taps on the incomplete card must not open the redeem
		// question, since the later check would find it.
		tocar(((ViewGroup) esperar("Um cappuccino grátis").getParent()).getChildAt(1), 5);
		tocar(completa.getChildAt(1), 4);
		// Four taps on the complete card are one short of five, so no confirmation is asked yet.
		assertFalse(textos().toString().contains("Deseja resgatar"));
		// The fifth tap comes in a separate tocar call, so the tap count must carry over between
		// calls.
		tocar(completa.getChildAt(1), 1);
		clicar("Confirmar");
		esperar("Prêmio liberado: Um açaí de 500 ml. Aproveite!");
		clicar("OK");
		esperar("Prêmio resgatado em:");
		// After redeeming, the prize name appears once, so the card was updated in place and not
		// added again.
		assertEquals(1, textos().stream().filter("Um açaí de 500 ml"::equals).count());
	}

	@Test
	public void cincoToquesNaImagemResgatamBrinde() throws Exception {
		entrar("elrorex");
		PnlTelaInicial.getInstance(false).btnBrindes.performClick();
		ViewGroup brinde = (ViewGroup) esperar("Você ganhou Refrigerante grátis*").getParent();
		esperarImagem(brinde.getChildAt(1));
		tocar(brinde.getChildAt(1), 5);
		clicar("Confirmar");
		esperar("Brinde resgatado: Refrigerante grátis. Aproveite!");
		clicar("OK");
		// Redeeming the only gift leaves the list empty.
		esperar("Você ainda não tem brindes!");
	}

	private void tocar(View v, int vezes) {
		for (int i = 0; i < vezes; i++)
			v.performClick();
		// rodar runs once after all the taps, not after each one.
		rodar();
	}

	private View fundo(ViewGroup grupo, int drawable) {
		for (int i = 0; i < grupo.getChildCount(); i++) {
			View v = grupo.getChildAt(i);
			// Views without a background are skipped; the lookup returns null when no child
			// matches, which the near-expiry check relies on.
			if (v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == drawable)
				return v;
		}
		return null;
	}

	private ObjectNode cartela(int id, int promocao, String validade, int status, int selos) {
		// idCliente is always 1, the client the tests sign in as.
		ObjectNode c = new ObjectMapper().createObjectNode().put("id", id).put("idCliente", 1).put("idPromocao", promocao)
				.put("dataValidade", validade).put("status", status);
		for (int i = 0; i < selos; i++)
			c.withArrayProperty("selos").addObject().put("codigoSelo", "T" + id + i).put("data", 1735732800000L);
		return c;
	}

	/** Sobe o stand-in com estas cartelas no lugar das da semente. */
	private void trocarCartelas(ObjectNode... cartelas) throws Exception {
		ObjectNode dados = semente();
		// putArray replaces the seed's "cartelas" array, so only the given cards exist.
		dados.putArray("cartelas").addAll(java.util.Arrays.asList(cartelas));
		trocarDados(dados);
	}
}
