/*
 * Calls the listener from onScrollChanged when the last child's bottom is at or above the bottom
 * of the scrolled area. For example, child bottom 2000, height 800 and scrollY 1200 gives 0, so it
 * fires. It fires on every scroll change while at the end, not once, and does nothing until a
 * listener is set.
 */
package br.com.sylalix.view;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

/** ScrollView que avisa quando a rolagem chega ao fim do conteúdo. */
public class InteractiveScrollView extends ScrollView {

	public interface OnBottomReachedListener {
		void onBottomReached();
	}

	OnBottomReachedListener onBottomReachedListener;

	public InteractiveScrollView(Context context) {
		super(context);
	}

	public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
		this.onBottomReachedListener = onBottomReachedListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		View filho = getChildAt(getChildCount() - 1);
		// fim do conteúdo visível: a base do filho não passa da base da área rolada
		if (filho != null && onBottomReachedListener != null && filho.getBottom() - (getHeight() + getScrollY()) <= 0) {
			onBottomReachedListener.onBottomReached();
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
