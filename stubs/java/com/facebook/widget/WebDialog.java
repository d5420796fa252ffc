// Stand-in for the Facebook SDK 3.x WebDialog requests dialog: it completes inviting the local identity (facebook.id), or is cancelled without one.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class RequestsDialogBuilder {
		private OnCompleteListener listener;

		/**
		 * Ignores the context, the session and the parameters, such as the message.
		 */
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(listener);
		}
	}

	private final OnCompleteListener listener;

	WebDialog(OnCompleteListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows no dialog; it only posts the outcome to the main looper.
	 */
	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				String id = System.getProperty("facebook.id");
				if (id != null) {
					Bundle valores = new Bundle();
					valores.putString("request", String.valueOf(System.currentTimeMillis()));
					valores.putString("to[0]", id);
					listener.onComplete(valores, null);
				} else {
					listener.onComplete(null, new FacebookOperationCanceledException("Convite cancelado"));
				}
			}
		});
	}
}
