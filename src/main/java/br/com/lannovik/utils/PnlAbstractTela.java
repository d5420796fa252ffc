/*
 * Builds panels as RelativeLayouts on ApplicationContext's main activity and gives them a
 * connectivity check.
 */
package br.com.lannovik.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RelativeLayout;

/**
 * Base dos paineis, criados sobre a activity principal. Cada painel declara o seu proprio
 * getInstance/setNull/show/close (alguns estaticos), por isso a base nao os declara.
 */
public abstract class PnlAbstractTela extends RelativeLayout {

	public PnlAbstractTela() {
		// Takes no Context argument, so the activity must be set in ApplicationContext before any
		// panel is constructed.
		super(ApplicationContext.getInstance().getActivityPrincipal());
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo rede = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as unavailable; a known network counts only
		// once it is connected.
		return rede != null && rede.isConnected();
	}
}
