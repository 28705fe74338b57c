/*
 * Stand-in for Google Play services' API call base (the services library is not part of this
 * project): a_2 is a call giving a result R, run on the client that its Api.b key names.
 */
package com.google.android.gms.common.api;

public final class a {

	private a() {
	}

	public abstract static class a_2<R extends Result, A> {

		private final Api.b<A> key;

		protected a_2(Api.b<A> key) {
			this.key = key;
		}
	}
}
