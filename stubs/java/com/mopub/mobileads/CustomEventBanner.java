/*
 * Stand-in for MoPub's banner custom event (the MoPub SDK is not part of this project): the
 * base MoPub loads an ad network's banner through, and the listener it is given for the events.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class CustomEventBanner {

	protected abstract void loadBanner(Context context, CustomEventBannerListener customEventBannerListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras);

	protected abstract void onInvalidate();

	public interface CustomEventBannerListener {

		void onBannerLoaded(View bannerView);

		void onBannerFailed(MoPubErrorCode errorCode);

		void onBannerClicked();

		void onBannerCollapsed();
	}
}
