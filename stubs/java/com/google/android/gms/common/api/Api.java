/*
 * Stand-in for Google Play services' API descriptor (the services library is not part of this
 * project): b is the key that names the client of type A an API call runs on.
 */
package com.google.android.gms.common.api;

public final class Api {

	private Api() {
	}

	public static final class b<A> {
	}
}
