/*
 * Polls the order lookup on the main looper and scans the reply for the order shown on
 * PnlTelaEnviandoPedido. Each round either hands that order to the screen, shows an end message,
 * or schedules the next round after INTERVALO, and failed requests also reschedule. The parado
 * flag and the callback purge in onDestroy keep late replies and pending rounds from acting once
 * the service stops.
 */
package br.com.sylalix;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;

import br.com.lannovik.model.Pedido;
import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.HttpRequestTask;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlMensagem;
import br.com.lannovik.utils.Sistema;
import br.com.sylalix.view.PnlCardapio;
import br.com.sylalix.view.PnlTelaEnviandoPedido;

import org.springframework.http.ResponseEntity;

/**
 * Follows the order shown by PnlTelaEnviandoPedido, polling the client's orders every few seconds,
 * and moves the screen on when the order is accepted, cancelled or expired.
 */
public class EnviandoPedidoService extends Service {

	static final long INTERVALO = 5000;
	Handler handler = new Handler(Looper.getMainLooper());
	Long idPedido;
	boolean parado = false;

	Runnable consultar = new Runnable() {
		public void run() {
			consultarPedido();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Clears any pending round, so a repeated start leaves a single polling chain.
		handler.removeCallbacks(consultar);
		// The id is read from the screen, so the screen's pedido must be set before the service is
		// started.
		idPedido = PnlTelaEnviandoPedido.getInstance().pedido.getId();
		// posted, so it runs after the caller has built the screen (construirTela)
		handler.post(new Runnable() {
			public void run() {
				if (!parado) {
					PnlTelaEnviandoPedido.getInstance().localizandoDistribuidor();
				}
			}
		});
		handler.postDelayed(consultar, INTERVALO);
		// The system does not restart this service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		parado = true;
		// A null token removes every pending post, both the first screen update and any scheduled
		// round.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	void consultarPedido() {
		// the screen has already left "processing" (accepted, or cancelled by the user)
		if (parado || !PnlTelaEnviandoPedido.processando) {
			stopSelf();
			return;
		}
		final HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(Pedido[].class, Sistema.urlBaseWs + "cliente/BuscarPedidosCliente", ApplicationContext.getInstance().getClienteLogado(), "Falha ao consultar pedido", false);
		httpRequestTask.setOnPostExecute(new Runnable() {
			public void run() {
				// The service may have stopped while the request was in flight; the reply is then
				// dropped.
				if (parado) {
					return;
				}
				@SuppressWarnings("unchecked")
				ResponseEntity<Pedido[]> responseEntity = (ResponseEntity<Pedido[]>) httpRequestTask.getRetorno();
				for (Pedido pedido : responseEntity.getBody()) {
					// Orders with another id, or with no status, are skipped; if no match reaches
					// a final status, the next round is scheduled below.
					if (!idPedido.equals(pedido.getId()) || pedido.getStatus() == null) {
						continue;
					}
					int status = pedido.getStatus();
					if (status == 1 || status == 2) {
						PnlTelaEnviandoPedido.getInstance().pedidoAceitoDistribuidor(pedido);
						stopSelf();
						return;
					} else if (status == -2 || status == -4) {
						// -2 selects the cancel text and -4 the expiry text; the message stays
						// until the user dismisses it.
						encerrar(status == -2 ? "Seu pedido foi cancelado!" : "Seu pedido expirou!\nNenhum atendente o aceitou a tempo.");
						stopSelf();
						return;
					}
				}
				handler.postDelayed(consultar, INTERVALO);
			}
		});
		httpRequestTask.setOnError(new Runnable() {
			public void run() {
				// The task is non-interactive, so failures show nothing and simply retry after the
				// interval.
				if (!parado) {
					handler.postDelayed(consultar, INTERVALO);
				}
			}
		});
		// The reply is cast to a ResponseEntity of Pedido[], so forList must be true or the cast
		// fails.
		httpRequestTask.setForList(true);
		httpRequestTask.execute();
	}

	/**
	 * As PnlTelaEnviandoPedido does for a cancel: processing ends when the user dismisses the
	 * message, which keeps the back key and a late cancel reply from acting meanwhile.
	 */
	void encerrar(String mensagem) {
		PnlMensagem.getInstance().showMessage(mensagem, PnlMensagem.TIPO_MENSAGEM, new OnClickListener() {
			public void onClick(View v) {
				PnlMensagem.getInstance().close();
				PnlTelaEnviandoPedido.processando = false;
				LayoutUtils.showScreen(PnlCardapio.getInstance());
			}
		});
	}
}
