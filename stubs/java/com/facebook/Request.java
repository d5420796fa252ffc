// Stand-in for the Facebook SDK 3.x Request: the "me" request answers with the local identity (facebook.id, facebook.nome, facebook.email).
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/**
	 * Returns nothing, where the SDK returns its RequestAsyncTask.
	 */
	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String id = System.getProperty("facebook.id");
				if (session != null && session.isOpened() && id != null) {
					GraphUser usuario = new GraphUser(id, System.getProperty("facebook.nome", ""), System.getProperty("facebook.email"));
					callback.onCompleted(usuario, new Response(null));
				} else {
					callback.onCompleted(null, new Response(new FacebookRequestError("Sessao nao aberta")));
				}
			}
		});
	}
}
