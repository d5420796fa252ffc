/*
 * Builds the reverse of FadeIn: opacity from 1 to 0 over 400 milliseconds, returned unstarted.
 */
package br.com.sylalix.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/** Nova animação de desaparecer a cada chamada. */
public class FadeOut {

	public static Animation anim() {
		Animation animacao = new AlphaAnimation(1f, 0f);
		animacao.setDuration(400);
		return animacao;
	}
}
