/*
 * onCreate stores itself in the static facebookLogin, opens the active session with the login UI
 * allowed and, once it is OPENED, requests "me"; every ending goes through loginEnded, which calls
 * the static handler once and finishes. The handler must be set before the activity starts, as
 * loginEnded calls it directly.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;

/**
 * Signs the player in to Facebook, loads the player's "me" object, tells the handler
 * set through setFacebookLoginHandler how it ended, and finishes. The game hands its own
 * activity results to the running instance through activityResult.
 */
public class FacebookLogin extends Activity
{
	static final String TAG = "FacebookLogin";
	/**
	 * Kept after finish; it is replaced each time onCreate runs.
	 */
	public static FacebookLogin facebookLogin = null;
	private static LoginListener loginHandler = null;
	/**
	 * Set from the "me" response, or null when that response has no graph object; kept from one
	 * login to the next.
	 */
	static GraphObject currentUser = null;

	public static void setFacebookLoginHandler(LoginListener handler)
	{
		loginHandler = handler;
	}

	public static GraphObject getCurrentUser()
	{
		return currentUser;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		facebookLogin = this;
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// The callback can fire for several state changes; states other than OPENED that
				// carry no exception are ignored here.
				if (exception != null)
					loginEnded(exception.getMessage());
				else if (state == SessionState.OPENED)
					loadUser(session);
			}
		});
	}

	private void loadUser(Session session)
	{
		new Request(session, "me", null, HttpMethod.GET, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				currentUser = response.getGraphObject();
				// A missing graph object counts as a failure and reports a fixed message.
				loginEnded(currentUser != null ? null : "Facebook login failed, Try Again !");
			}
		}).executeAsync();
	}

	private void loginEnded(String failure)
	{
		Log.d(TAG, "login ended: " + (failure == null ? "successful" : failure));
		if (failure == null)
			loginHandler.loginSuccessful();
		else
			loginHandler.loginFailed(failure);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		activityResult(requestCode, resultCode, data);
	}

	public void activityResult(int requestCode, int resultCode, Intent data)
	{
		// Uses the active session, so it needs one that onCreate opened first.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
}
