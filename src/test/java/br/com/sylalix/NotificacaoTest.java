/*
 * Tests NotificationService. buscar starts the service as the system would and polls the main
 * looper until NotificationManager holds exactly one notification. The first test follows that
 * notification's content intent into the activity and waits until the server records it as read;
 * the second checks the intent targets the brand already open. The third counts service threads to
 * show that a second start opens no extra fetch and that destroying the service ends it.
 */
package br.com.sylalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import br.com.lannovik.utils.Criptografia;
import br.com.welnetia.NotificationService;

/** O serviço busca as notificações, posta no sistema e o toque abre o app e confirma a leitura. */
public class NotificacaoTest extends TesteBase {

	@Test
	public void comAppFechadoBuscaPeloEmailEToqueConfirma() throws Exception {
		guardarLogin("maria@exemplo.com", Criptografia.getSenhaCripto("123456"));
		// No activity is running, so the fetch relies on the e-mail stored by guardarLogin.
		Notification n = buscar();
		assertEquals("Bem-vinda!", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Ganhe selos em dobro convidando amigos.", n.extras.getString(Notification.EXTRA_TEXT));
		n.contentIntent.send();
		// send records an activity start on the application. Robolectric does not launch it, so
		// the activity is built by hand from that intent.
		Intent toque = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(toque.getComponent().getClassName());
		activity = Robolectric.buildActivity(classe, toque).setup().get();
		// Polls up to 150 times, 100 ms apart, until the first stored notification's visualizada
		// is true. Reading a missing path yields false rather than throwing.
		for (int i = 0; i < 150 && !registros("notificacoes").at("/0/visualizada").asBoolean(); i++) {
			rodar();
			Thread.sleep(100);
		}
		assertTrue(registros("notificacoes").at("/0/visualizada").asBoolean());
		assertEquals("http://www.app.example/promocoes", shadowOf(activity).getNextStartedActivity().getDataString());
		esperar("Um cappuccino grátis");
	}

	@Test
	public void comAppAbertoOToqueLevaAMarcaAberta() throws Exception {
		entrar("galvidex");
		// getSavedIntent reads the intent inside the PendingIntent without sending it.
		Intent toque = shadowOf(buscar().contentIntent).getSavedIntent();
		assertEquals("br.com.galvidex.ActivityInicial", toque.getComponent().getClassName());
		// The extra holds a long, so the comparison uses 1L; an int 1 boxed as Integer would not
		// equal a Long.
		assertEquals(1L, toque.getExtras().get("notificationId"));
	}

	/** Um segundo início não abre outra busca; a busca acaba com o serviço. */
	@Test
	public void umaBuscaPorServicoQueParaComEle() throws Exception {
		long antes = buscas();
		// Two startCommand calls on one service instance must still give only one more fetch
		// thread.
		ServiceController<NotificationService> servico = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).startCommand(0, 2);
		assertEquals(antes + 1, buscas());
		servico.destroy();
		// Threads end asynchronously, so the count is polled for up to five seconds before
		// asserting it is back to the earlier value.
		for (int i = 0; i < 50 && buscas() > antes; i++)
			Thread.sleep(100);
		assertEquals(antes, buscas());
	}

	private long buscas() {
		// Counts live threads whose class name begins with NotificationService's name, which
		// covers its nested and anonymous Thread subclasses.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith(NotificationService.class.getName())).count();
	}

	/** Roda o serviço como o sistema o iniciaria e espera a notificação postada. */
	private Notification buscar() throws Exception {
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		NotificationManager gerente = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 150 && shadowOf(gerente).getAllNotifications().isEmpty(); i++) {
			rodar();
			Thread.sleep(100);
		}
		List<Notification> postadas = shadowOf(gerente).getAllNotifications();
		// Exactly one notification is expected; a second would mean the service posted duplicates.
		assertEquals(1, postadas.size());
		return postadas.get(0);
	}

}
