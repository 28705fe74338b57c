/*
 * Stand-in for Google Play services' ad listener (the ads SDK is not part of this project):
 * the events an AdView or InterstitialAd reports; each does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdClosed() {
	}
}
