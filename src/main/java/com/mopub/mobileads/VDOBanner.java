package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;

import com.mopub.common.util.Views;
import com.vdopia.client.android.VDO;
import com.vdopia.client.android.VDOAdObject;
import com.vdopia.client.android.VDOBannerView;

import java.util.Map;

public class VDOBanner extends CustomEventBanner implements
		VDO.AdEventListener {

	private static final String LOG_TAG = "VDOBanner";
	public static final String STANDARD_BANNER = "320X48";
	private static final String APP_KEY = "YOUR_VDOPIA_APP_KEY";
	private CustomEventBannerListener mBannerListener;

	private VDOBannerView bannerView;

	@Override
	protected void loadBanner(final Context context,
			CustomEventBannerListener customEventBannerListener,
			final Map<String, Object> localExtras,
			Map<String, String> serverExtras) {

		// Initialize the SDK before listening or building the view.
		VDO.initialize(APP_KEY, context);
		mBannerListener = customEventBannerListener;
		// The ad spot id is always the fixed "320X48" banner size; server and local extras are not
		// read.
		final String adspotId = STANDARD_BANNER;

		// Route VDO ad events to this object's callbacks below.
		VDO.setListener(this);
		bannerView = new VDOBannerView(context, adspotId, 0);
		Log.d(LOG_TAG, "bannerView" + bannerView);
	}

	@Override
	protected void onInvalidate() {
		// bannerView stays null until loadBanner runs.
		if (bannerView != null) {
			Views.removeFromParent(bannerView);
		}
	}

	@Override
	public void bannerTapEnded(VDOBannerView banner) {
		// The end of a tap is reported to MoPub as a collapse. This needs loadBanner to have set
		// the listener first.
		mBannerListener.onBannerCollapsed();
	}

	@Override
	public void bannerTapStarted(VDOBannerView banner) {
		mBannerListener.onBannerClicked();
	}

	@Override
	public void displayedBanner(VDOBannerView banner) {
		mBannerListener.onBannerLoaded(banner);
	}

	/**
	 * Interstitial and pre-app or in-app events do not apply to a banner.
	 */
	@Override
	public void interstitialDidDismiss(VDOAdObject adobject) {
	}

	@Override
	public void interstitialWillShow(VDOAdObject adobject) {
	}

	@Override
	public void noBanner(VDOBannerView banner) {
		// A VDO no-fill is reported to MoPub as NETWORK_NO_FILL.
		mBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
	}

	@Override
	public void noInApp(VDOAdObject adobject) {
	}

	@Override
	public void noPreApp(VDOAdObject adobject) {
	}

	@Override
	public void playedInApp(VDOAdObject adobject) {
	}

	@Override
	public void playedPreApp(VDOAdObject adobject) {
	}
}
