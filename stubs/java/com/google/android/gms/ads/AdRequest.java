/*
 * Stand-in for Google Play services' ad request (the ads SDK is not part of this project):
 * a plain request with no targeting, made by its Builder.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	/**
	 * Only build() here; the SDK's Builder also takes test devices, keywords and other targeting.
	 */
	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
