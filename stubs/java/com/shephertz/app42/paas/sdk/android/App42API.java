/*
 * Stand-in for App42's client entry point (the App42 cloud is not part of this project):
 * records the keys it is initialised with.
 */
package com.shephertz.app42.paas.sdk.android;

import android.content.Context;
import android.util.Log;

public final class App42API {

	public static String apiKey;
	public static String secretKey;

	private App42API() {
	}

	public static void initialize(Context context, String apiKey, String secretKey) {
		App42API.apiKey = apiKey;
		App42API.secretKey = secretKey;
		Log.d("App42API", "initialised");
	}
}
