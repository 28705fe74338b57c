/*
 * Stand-in for MoPub's interstitial custom event (the MoPub SDK is not part of this project): the
 * base MoPub loads and shows an ad network's interstitial through, and the listener it is given.
 */
package com.mopub.mobileads;

import android.content.Context;

import java.util.Map;

public abstract class CustomEventInterstitial {

	protected abstract void loadInterstitial(Context context,
			CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras,
			Map<String, String> serverExtras);

	protected abstract void showInterstitial();

	protected abstract void onInvalidate();

	public interface CustomEventInterstitialListener {

		void onInterstitialLoaded();

		void onInterstitialFailed(MoPubErrorCode errorCode);

		void onInterstitialShown();

		void onInterstitialDismissed();
	}
}
