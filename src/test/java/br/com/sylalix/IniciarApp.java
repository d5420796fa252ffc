/*
 * Starts one brand's ActivityInicial under Robolectric with native graphics, chosen by the "marca"
 * system property (default sylalix). It lets background work post to the main looper for about
 * five seconds, then renders the decor view to target/<marca>.png and prints every visible text.
 * It asserts nothing: it fails only if the class is missing or rendering or writing throws.
 */
package br.com.sylalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Inicia o ActivityInicial de uma marca sob o Robolectric (o host Android aqui):
 * mvn test -Dtest=IniciarApp -Dmarca=elrorex
 * Roda até ficar ocioso, grava target/<marca>.png e imprime os textos da tela.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp {

	@Test
	@SuppressWarnings("unchecked")
	public void iniciar() throws Exception {
		String marca = System.getProperty("marca", "sylalix");
		// The brand name builds br.com.<marca>.ActivityInicial, so an unknown brand ends in
		// ClassNotFoundException.
		Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName("br.com." + marca + ".ActivityInicial");
		Activity activity = Robolectric.buildActivity(classe).setup().get();
		// o looper principal fica parado: roda o que as threads de fundo postarem
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		View tela = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
		tela.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so a target folder must exist there.
		try (FileOutputStream saida = new FileOutputStream("target/" + marca + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, saida);
		}
		imprimirTextos(tela);
	}

	private void imprimirTextos(View view) {
		// A view that is not VISIBLE is skipped along with its whole subtree, so hidden panels
		// print nothing.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				imprimirTextos(((ViewGroup) view).getChildAt(i));
	}
}
