/*
 * Stand-in for the Facebook SDK's session states (the SDK is not part of this project).
 */
package com.facebook;

public enum SessionState {
	/**
	 * Only the two open states; the SDK's enum also has CREATED, OPENING and the closed states.
	 */
	OPENED, OPENED_TOKEN_UPDATED
}
