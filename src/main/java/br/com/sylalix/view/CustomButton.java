/*
 * A TextView created on the main activity from ApplicationContext, with its background drawable
 * removed so only its text shows.
 */
package br.com.sylalix.view;

import android.widget.TextView;

import br.com.lannovik.utils.ApplicationContext;

public class CustomButton extends TextView {
	

	public CustomButton() {
		super(ApplicationContext.getInstance().getActivityPrincipal());
		setBackgroundDrawable(null);
	}

	

}
