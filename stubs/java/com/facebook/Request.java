/*
 * Stand-in for the Facebook SDK's Graph request (the SDK is not part of this project):
 * executeAsync has the stand-in Graph (Graph.java) answer it and calls back on the main looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? parameters : new Bundle();
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	/**
	 * Returns nothing, unlike the SDK's executeAsync, which returns the RequestAsyncTask it
	 * starts.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Response response = Graph.answer(session, graphPath, parameters, httpMethod);
				if (callback != null)
					callback.onCompleted(response);
			}
		});
	}
}
