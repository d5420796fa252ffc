/*
 * Keeps pre-built page views in a list. instantiateItem attaches the stored view and returns that
 * view as the page key, which isViewFromObject matches by identity. destroyItem only detaches the
 * view, so the same view is reused later.
 */
package br.com.sylalix.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Páginas fixas do ViewPager da tela inicial, na ordem em que são adicionadas. */
public class MainPagerAdapter extends PagerAdapter {

	List<View> paginas = new ArrayList<View>();

	/**
	 * posicao must be from 0 to the current page count, as List.add requires, and later pages
	 * shift right.
	 */
	public void addView(View pagina, int posicao) {
		paginas.add(posicao, pagina);
	}

	@Override
	public int getCount() {
		return paginas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View pagina = paginas.get(position);
		container.addView(pagina);
		return pagina;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
