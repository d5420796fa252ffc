/*
 * Polls a web service once an hour for notifications addressed to the current client and shows
 * each one as a system notification. onStartCommand sets the service base URL and the static
 * context, then starts the polling thread if none exists. Each pass of the thread calls
 * buscarNotificacao, which resolves the client and posts it to ObterNotificacoes; the request's
 * completion callback passes each returned item to exibirNotificacao. The static client is also
 * what comfirmarVisualizacao reports as having viewed a notification. onDestroy interrupts the
 * thread to end polling.
 */
package br.com.welnetia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import br.com.lannovik.model.Cliente;
import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.HttpRequestTask;
import br.com.lannovik.utils.Sistema;
import br.com.sylalix.R;
import br.com.sylalix.model.Notificacao;
import br.com.sylalix.model.NotificacaoCliente;

import org.springframework.http.ResponseEntity;

public class NotificationService extends Service {

	/**
	 * Static so that static and callback code can reach the service. exibirNotificacao depends on
	 * it, so onStartCommand must have run first.
	 */
	public static Context context;
	public static boolean running = false;
	HttpRequestTask httpRequestTask;
	Thread processamento;
	/**
	 * Set by processar according to whether the main activity exists.
	 */
	boolean appAberto = true;
	/**
	 * The client most recently resolved by processar or buscarNotificacao; it stays null until one
	 * of them runs, and comfirmarVisualizacao sends it as is.
	 */
	static Cliente cliente;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Must be set before polling, because buscarNotificacao builds its URL from
		// Sistema.urlBaseWs.
		Sistema.setUrlBaseWs(getResources().getString(R.string.urlws));
		context = this;
		running = true;

		// Only the first start command starts the polling thread; later ones find it running.
		if (processamento == null) {
			processar();
		}

		// START_STICKY lets the system recreate the service after killing it; the new instance has
		// no thread, so polling starts again.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		running = false;
		// The interrupt ends the thread's sleep with InterruptedException, and run returns. If the
		// interrupt arrives during a poll, the next sleep throws at once.
		processamento.interrupt();
		super.onDestroy();
	}

	public void exibirNotificacao(Notificacao notificacao) {

		try {
			// enviando vibração
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// A vibration failure is swallowed so that the notification is still posted.
			v.vibrate(500);
		} catch (Exception e) {
		}

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Opens the main activity's class when it exists, otherwise the package's launch intent.
		// The extras carry the URL, with a null URL becoming the text "null", along with the id
		// and the screen.
		Intent notifyIntent = ApplicationContext.getInstance().getActivityPrincipal() != null ? new Intent(context, ApplicationContext.getInstance().getActivityPrincipal().getClass()) : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		notifyIntent.putExtra("urlAndroid", notificacao.getUrlAndroid() + "");
		notifyIntent.putExtra("notificationId", notificacao.getId());
		notifyIntent.putExtra("tela", notificacao.getTela());
		System.out.println("############## URL ANDROID " + notificacao.getUrlAndroid());

		// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity instead of
		// stacking a new one.
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
		// extras with the latest notification's.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Uri som = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Notification notification = new NotificationCompat.Builder(context).setContentTitle(notificacao.getTitulo())
				.setContentText(notificacao.getMensagem()).setStyle(new NotificationCompat.BigTextStyle().bigText(notificacao.getMensagem()))
				.setContentIntent(resultPendingIntent).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notificacao))
				.setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.notificacao).setSound(som).setVibrate(new long[] { 1000 })
				.setLights(Color.BLUE, 3000, 3000).build();

		// Adiciona flags de alerta
		notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;

		// The fixed id means each notification replaces the previous one, so for a batch of three
		// only the last stays visible.
		mNotificationManager.notify(123456, notification);
	}

	public void processar() {

		if (ApplicationContext.getInstance().getActivityPrincipal() == null) {
			appAberto = false;

			cliente = new Cliente();

			SharedPreferences prefs = getSharedPreferences("appdelivery", MODE_PRIVATE);
			cliente.setEmail(prefs.getString("emailLogado", ""));

		} else {
			cliente = ApplicationContext.getInstance().getClienteLogado();
			appAberto = true;
		}

		processamento = new Thread() {
			@Override
			public void run() {
				// Polls, then sleeps one hour (60 × 60 × 1000 ms), until onDestroy interrupts it.
				while (true) {

					buscarNotificacao();

					try {
						sleep(3600000);
					} catch (InterruptedException ex) {
						return;
					}
				}
			}
		};
		processamento.start();
	}

	private void buscarNotificacao() {

		// The client is resolved again on every poll, so a later login in the open app, or an
		// e-mail saved since the last poll, is picked up.
		if (ApplicationContext.getInstance().getActivityPrincipal() == null) {

			cliente = new Cliente();

			SharedPreferences prefs = getSharedPreferences("appdelivery", MODE_PRIVATE);
			cliente.setEmail(prefs.getString("emailLogado", ""));

		} else {
			cliente = ApplicationContext.getInstance().getClienteLogado();
		}

		// With no client or an empty saved e-mail, no request is made until the next hourly pass.
		if (cliente != null && !cliente.getEmail().equals("")) {

			System.out.println("################## Buscar notificacao " + cliente.getEmail() + " " + cliente.getId());

			// ############## Buscar notificação ##############
			httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(Notificacao[].class, Sistema.urlBaseWs + "comum/ObterNotificacoes", cliente,
					"Falha ao listar notificações!", false);

			// Método executado após o retorno da requisição
			httpRequestTask.setOnPostExecute(new Runnable() {
				@Override
				public void run() {

					// The result is cast to an array response, and each element in its body is
					// shown in order.
					ResponseEntity<Notificacao[]> notificacoes = (ResponseEntity<Notificacao[]>) httpRequestTask.getRetorno();

					System.out.println("tamanho result " + notificacoes.getBody().length);
					for (int i = 0; i < notificacoes.getBody().length; i++) {

						System.out.println("################## exibit notificacao");

						Notificacao notificacao = notificacoes.getBody()[i];

						exibirNotificacao(notificacao);
					}
				}
			});
			httpRequestTask.setForList(true);
			httpRequestTask.execute();
		} else {
			System.out.println("################## cliente vazio");
		}
	}

	/**
	 * Static, so it can be called without a service instance, but it relies on the static client
	 * from the last poll. Any exception while building or sending the request is printed and
	 * ignored.
	 */
	public static void comfirmarVisualizacao(Long notificationId) {

		try {
			final NotificacaoCliente notificacaoCliente = new NotificacaoCliente();
			Notificacao notificacao = new Notificacao();
			notificacao.setId(notificationId);

			notificacaoCliente.setNotificacao(notificacao);
			notificacaoCliente.setCliente(cliente);

			// #################### CONFIRMAR LEITURA DA NOTIFICAÇÃO ###############################

			HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(NotificacaoCliente.class,
					Sistema.urlBaseWs + "comum/NotificacaoVisualizada", notificacaoCliente, "Falha ao confirmar notificação!", false);

			// The completion callback is empty, so the server's reply is not used.
			httpRequestTask.setOnPostExecute(new Runnable() {
				public void run() {

				}
			});
			httpRequestTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
