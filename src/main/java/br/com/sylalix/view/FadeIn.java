/*
 * Builds an opacity animation from fully transparent to fully opaque over 400 milliseconds.
 * Callers start it on a view themselves.
 */
package br.com.sylalix.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/** Nova animação de aparecer a cada chamada, pois uma animação não pode ser dividida entre views. */
public class FadeIn {

	public static Animation anim() {
		Animation animacao = new AlphaAnimation(0f, 1f);
		animacao.setDuration(400);
		return animacao;
	}
}
