/*
 * Stand-in for Google Play services' banner view (the ads SDK is not part of this project):
 * a real view; a load, posted on the main looper, puts a blank ad of the banner's size in it
 * and reports onAdLoaded to the listener; destroy drops the ad and any report still to come.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private AdSize adSize;
	private AdListener listener;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * The id is dropped and loadAd never checks it, unlike the SDK, which throws if the ad unit id
	 * or size is unset before loadAd.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (destroyed)
					return;
				float dp = getResources().getDisplayMetrics().density;
				removeAllViews();
				addView(new View(getContext()), new LayoutParams((int) (adSize.width * dp), (int) (adSize.height * dp)));
				if (listener != null)
					listener.onAdLoaded();
			}
		});
	}

	public void destroy() {
		destroyed = true;
		removeAllViews();
	}
}
