package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;

import com.vdopia.client.android.VDO;
import com.vdopia.client.android.VDOAdObject;
import com.vdopia.client.android.VDOBannerView;

import java.util.Map;

public class VDOInterstitial extends CustomEventInterstitial implements
		VDO.AdEventListener {

	private static final String LOG_TAG = "VDOInterstitial";
	private CustomEventInterstitialListener mInterstitialListener;

	private VDOAdObject mVDOAdObject;
	private static final String APP_KEY = "YOUR_VDOPIA_APP_KEY";

	@Override
	protected void loadInterstitial(Context context,
			CustomEventInterstitialListener customEventInterstitialListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {

		mInterstitialListener = customEventInterstitialListener;
		VDO.initialize(APP_KEY, context);
		VDO.setListener(this);
		// Later calls in this method assume requestPreApp returns a non-null object.
		mVDOAdObject = VDO.requestPreApp(context);
		Log.d(LOG_TAG, "loadInterstitial" + mVDOAdObject.isAdReady());
		mVDOAdObject.loadAd(4.0);
		// If the ad is ready right after loading, MoPub is told so; showInterstitial displays it.
		if (mVDOAdObject.isAdReady()) {
			mInterstitialListener.onInterstitialLoaded();
		}
	}

	@Override
	protected void showInterstitial() {
		// mVDOAdObject is null if loadInterstitial has not run.
		if (mVDOAdObject != null) {

			mVDOAdObject.displayAd();

		}
	}

	@Override
	protected void onInvalidate() {

	}

	/**
	 * Banner events do not apply to an interstitial.
	 */
	@Override
	public void bannerTapEnded(VDOBannerView banner) {
	}

	@Override
	public void bannerTapStarted(VDOBannerView banner) {
	}

	@Override
	public void displayedBanner(VDOBannerView banner) {
	}

	@Override
	public void interstitialDidDismiss(VDOAdObject adObject) {

		Log.d(LOG_TAG, "interstitialDidDismiss");
		// The listener is set in loadInterstitial, so this event must follow that call.
		mInterstitialListener.onInterstitialDismissed();

	}

	@Override
	public void interstitialWillShow(VDOAdObject adObject) {
	}

	@Override
	public void noBanner(VDOBannerView banner) {
	}

	@Override
	public void noInApp(VDOAdObject adObject) {
		// A missing ad is only logged; the listener gets no callback.
		Log.d(LOG_TAG, "noInApp");

	}

	@Override
	public void noPreApp(VDOAdObject adObject) {
		Log.d(LOG_TAG, "noPreApp");
		mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);

	}

	@Override
	public void playedInApp(VDOAdObject adObject) {
		// MoPub counts the interstitial as shown when the in-app ad has played.
		mInterstitialListener.onInterstitialShown();

		Log.d(LOG_TAG, "playedInApp");
	}

	@Override
	public void playedPreApp(VDOAdObject adObject) {

		Log.d(LOG_TAG, "playedInApp");

	}

}
