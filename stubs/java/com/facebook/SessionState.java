// Stand-in for the Facebook SDK 3.x SessionState: the states the Session stand-in goes through.
package com.facebook;

public enum SessionState {
	/**
	 * Lacks the SDK's OPENING, OPENED_TOKEN_UPDATED and CLOSED states.
	 */
	CREATED, CREATED_TOKEN_LOADED, OPENED, CLOSED_LOGIN_FAILED
}
