/*
 * Reads two brand settings from resources through ApplicationContext's main activity on every
 * call, so that activity must already be set.
 */
package br.com.lannovik.utils;

import br.com.sylalix.R;

/** Parametros de layout da marca, lidos de res/values. */
public class ParametrosLayout {

	public static int getCorTextoBotoesCabecalho() {
		return ApplicationContext.getInstance().getActivityPrincipal().getResources().getColor(R.color.cor_texto_botoes_cabecalho);
	}

	public static boolean isAppCustomizado() {
		return ApplicationContext.getInstance().getActivityPrincipal().getResources().getBoolean(R.bool.app_customizado);
	}
}
