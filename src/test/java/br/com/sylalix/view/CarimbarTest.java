/*
 * Tests stamping a card by scanning a selo code. The home panel's carimbar button must start the
 * scanner with IntentIntegrator.REQUEST_CODE, and lerQr then returns the scanned code. A brand's
 * own ActivityCarimbar receives its results directly through onActivityResult. After each scan the
 * tests check the dialog text and count the stamps received on the card by their opacity.
 */
package br.com.sylalix.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import jim.h.common.android.lib.zxing.integrator.IntentIntegrator;

import br.com.sylalix.TesteBase;

/** Carimbar uma cartela lendo o QR do selo, pelo botão carimbar e pela ActivityCarimbar da marca. */
public class CarimbarTest extends TesteBase {

	@Test
	public void seloLidoEntraNaCartelaEOTerceiroConvida() throws Exception {
		entrar("welnetix");
		carimbar("SELO-2-003");
		esperar("Selo registrado! Faltam 7 selo(s) para ganhar: Um cappuccino grátis.");
		clicar("OK");
		// Worked count: after this scan three stamps are opaque and the message says 7 are
		// missing, so the card holds 3 + 7 = 10.
		assertEquals(3, recebidos());
		esperar("Quer ganhar selos em dobro?");
		clicar("Confirmar");
		esperar("Ou convide seu amigo pelo e-mail:");
	}

	@Test
	public void seloUsadoOuDesconhecidoNaoAcrescenta() throws Exception {
		entrar("zennonia");
		carimbar("SELO-2-001");
		esperar("Este selo já foi utilizado.");
		clicar("OK");
		carimbar("SELO-9-999");
		esperar("Código de selo inválido.");
		clicar("OK");
		// Both rejected codes leave the card with the two stamps it already had.
		assertEquals(2, recebidos());
		// The prize text appearing once shows that the rejected scans did not add or duplicate a
		// card.
		assertEquals(1, textos().stream().filter("Um cappuccino grátis"::equals).count());
	}

	@Test
	public void activityCarimbarTrataALeituraDoAppAberto() throws Exception {
		entrar("calviren");
		br.com.calviren.ActivityCarimbar carimbar = Robolectric.buildActivity(br.com.calviren.ActivityCarimbar.class).setup().get();
		// Calling onActivityResult directly plays the role of the scanner returning; a value that
		// is not a selo code must be refused with the invalid code message.
		carimbar.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "Mesa;7"));
		esperar("O código informado não é válido");
		clicar("OK");
		// The scanned text can carry a store link prefix before the selo code, and the code after
		// it is still registered.
		carimbar.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "market://details?id=br.com.sylalix&SELO-130-001"));
		esperar("Selo registrado! Faltam 2 selo(s) para ganhar: Um açaí de 500 ml.");
		clicar("OK");
		esperar("Você ganhou Copo de açaí 300 ml*");
		PnlTelaInicial.getInstance(false).btnMeusSelos.performClick();
		esperar("Um açaí de 500 ml");
	}

	/** O botão carimbar abre o leitor pelo REQUEST_CODE dele, que devolve o código lido. */
	private void carimbar(String codigo) {
		PnlTelaInicial.getInstance(false).btnCarimbar.performClick();
		// peekNextStartedActivityForResult checks that the scanner was launched with the expected
		// request code without consuming the started intent.
		assertEquals(IntentIntegrator.REQUEST_CODE, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
		lerQr(codigo);
	}

	/** Selos opacos (recebidos) na cartela do Café Aroma. */
	private int recebidos() throws Exception {
		ViewGroup cartela = (ViewGroup) esperar("Um cappuccino grátis").getParent();
		int n = 0;
		for (int i = 0; i < cartela.getChildCount(); i++)
			if (cartela.getChildAt(i) instanceof ImageView && ((ImageView) cartela.getChildAt(i)).getImageAlpha() == 255)
				n++;
		return n;
	}
}
