/*
 * Tests following an order. pedir logs in, orders a pizza through a scanned table QR code and runs
 * the requested service; the server then accepts or refuses the order. consultar advances the
 * looper clock five seconds so the service's next check sees the change. iniciarServico must stop
 * the endlessly repeating radar animation, or looper idling would never finish. The second test
 * also cancels a new order and checks the server can no longer accept it.
 */
package br.com.sylalix.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import br.com.lannovik.utils.PnlAguarde;
import br.com.sylalix.EnviandoPedidoService;
import br.com.sylalix.TesteBase;

/** Acompanhar o pedido (radar, aceito, recusado) e cancelá-lo. */
public class AcompanharPedidoTest extends TesteBase {

	/** Pede uma pizza da mesa 7 do estabelecimento 1; o pedido 1 fica aguardando. */
	private void pedir(String marca) throws Exception {
		entrar(marca);
		PnlTelaInicial.getInstance(false).btnDelivery.performClick();
		clicar("Abre às 18h");
		clicar("Pizza Calabresa");
		clicar("Pedir da Mesa");
		clicar("Confirmar");
		lerQr("Mesa;7;1;10");
		esperar("Mesa localizada!");
		clicar("OK");
		esperar("Localizando um");
		iniciarServico();
	}

	/**
	 * O Android roda o serviço que a tela pediu com startService. O radar gira sem fim e, sob o
	 * Robolectric, faria rodar() não terminar: confere que ele gira e o para.
	 */
	private void iniciarServico() {
		// The paused choreographer holds back animation frames, so the rodar below can run the
		// service's posted work without the radar spinning forever.
		ShadowChoreographer.setPaused(true);
		// The screen only asked for the service; Robolectric records the intent here instead of
		// running it.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(EnviandoPedidoService.class, intent).create().startCommand(0, 1);
		rodar();
		TextView radar = PnlTelaEnviandoPedido.getInstance().textRadar;
		assertTrue(radar.isShown() && radar.getAnimation() instanceof RotateAnimation);
		// The animation is cleared before unpausing, so idling afterwards can finish.
		radar.clearAnimation();
		ShadowChoreographer.setPaused(false);
		// Advances the clock 100 ms and runs whatever became due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Passa o intervalo da consulta do serviço. */
	private void consultar() {
		// Advances the main looper clock five seconds and runs every task due by then, including
		// the service's next scheduled query.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	@Test
	public void aceitoMostraAMensagem() throws Exception {
		pedir("bramemex");
		// true means the server found order 1 still waiting and accepted it.
		assertTrue(servidor.aceitarPedido(1, "Pedido aceito! Chega em 40 minutos."));
		consultar();
		esperar("Pedido aceito! Chega em 40 minutos.");
		assertFalse(PnlTelaEnviandoPedido.getInstance().textRadar.isShown());
		clicar("Voltar");
		esperar("Meu Endereço:");
	}

	@Test
	public void recusadoECancelado() throws Exception {
		pedir("obvelio");
		assertTrue(servidor.recusarPedido(1));
		consultar();
		esperar("Seu pedido foi cancelado!");
		clicar("OK");
		clicar("Pizza Calabresa");
		clicar("Pedir da Mesa");
		// "Ok" with a lowercase k is a different text from the dialog's "OK", and matching is
		// case-sensitive.
		clicar("Ok");
		esperar("Localizando um");
		iniciarServico();
		clicar("Cancelar Pedido");
		// Waits up to 15 seconds for the PnlAguarde wait panel to close, which marks the cancel
		// request as finished.
		for (int i = 0; i < 150 && PnlAguarde.getInstance().isAguardando(); i++) {
			Thread.sleep(100);
			rodar();
		}
		// false means the cancelled order 2 can no longer be accepted on the server.
		assertFalse(servidor.aceitarPedido(2, "Tarde demais"));
		consultar();
		esperar("Seu pedido foi cancelado!");
	}
}
