/*
 * Stand-in for Flurry's analytics agent (the SDK is not part of this project):
 * records the API key and whether a session is running, and logs each start and end.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	/**
	 * Public fields the SDK's FlurryAgent does not have, so tests can read the key and session
	 * state.
	 */
	public static String apiKey;
	public static boolean sessionActive;

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		FlurryAgent.apiKey = apiKey;
		sessionActive = true;
		Log.d("FlurryAgent", "session started");
	}

	public static void onEndSession(Context context) {
		sessionActive = false;
		Log.d("FlurryAgent", "session ended");
	}
}
