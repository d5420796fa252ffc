// Stand-in for the Facebook SDK 3.x Session: a local sign-in service that opens only for the identity set in the system property facebook.id.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Session {

	private static Session activeSession;
	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();
	private StatusCallback callback;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		List<String> permissions = new ArrayList<String>();
		StatusCallback callback;

		/**
		 * Ignores the activity, so no login screen starts, unlike the SDK.
		 */
		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class Builder {
		public Builder(Context context) {
		}

		/**
		 * Always a new CREATED session; the SDK's builder can load a cached token
		 * (CREATED_TOKEN_LOADED).
		 */
		public Session build() {
			return new Session();
		}
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public void openForRead(OpenRequest request) {
		abrir(request);
	}

	public void openForPublish(OpenRequest request) {
		abrir(request);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		permissions.addAll(request.permissions);
		// Reports OPENED, where the SDK reports OPENED_TOKEN_UPDATED.
		notificar(SessionState.OPENED, null);
	}

	/** O login nao passa por outra activity, entao nao ha resultado a tratar. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** Abre para a identidade local (facebook.id); sem ela, falha como um login recusado. */
	private void abrir(OpenRequest request) {
		callback = request.callback;
		if (System.getProperty("facebook.id") != null) {
			permissions.addAll(request.permissions);
			notificar(SessionState.OPENED, null);
		} else {
			notificar(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Login recusado"));
		}
	}

	private void notificar(final SessionState novoEstado, final Exception erro) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				state = novoEstado;
				if (callback != null) {
					callback.call(Session.this, novoEstado, erro);
				}
			}
		});
	}
}
