/*
 * Stand-in for MoPub's interstitial (the MoPub SDK is not part of this project): a load reports
 * onInterstitialLoaded; showing a loaded ad reports onInterstitialShown, then
 * onInterstitialDismissed (as when the user closes it). Reports are posted on the main looper;
 * once destroyed it reports nothing.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener listener;
	private boolean loaded;

	/**
	 * Both arguments are ignored; MoPub uses them to request the ad.
	 */
	public MoPubInterstitial(Activity activity, String adUnitId) {
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/**
	 * No request is made and no failure reported, unlike MoPub's network load.
	 */
	public void load() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null)
					return;
				loaded = true;
				listener.onInterstitialLoaded(MoPubInterstitial.this);
			}
		});
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null)
					return;
				listener.onInterstitialShown(MoPubInterstitial.this);
				listener.onInterstitialDismissed(MoPubInterstitial.this);
			}
		});
	}

	public void destroy() {
		listener = null;
	}

	public interface InterstitialAdListener {

		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}
}
