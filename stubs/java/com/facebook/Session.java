/*
 * Stand-in for the Facebook SDK's session (the sign-in service is not part of this project):
 * signing in on this machine always succeeds as the stand-in Graph's player, and new publish
 * permissions are granted when asked. State changes reach the callbacks on the main looper.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private static Session activeSession;

	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		activeSession = new Session();
		activeSession.addCallback(callback);
		activeSession.change(SessionState.OPENED, null);
		return activeSession;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		// Every permission asked for is granted when the posted change runs, before callbacks see
		// OPENED_TOKEN_UPDATED; in the SDK the user may decline.
		change(SessionState.OPENED_TOKEN_UPDATED, request.permissions);
	}

	public void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/** No sign-in screen is ever opened by this stand-in, so no result is its own. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void change(final SessionState state, final List<String> granted) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (granted != null)
					permissions.addAll(granted);
				for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
					callback.call(Session.this, state, null);
			}
		});
	}
}
