/*
 * Stand-in for the Vdopia ad SDK's entry point (the Vdopia SDK is not part of this project):
 * initialise with an app key, set the one listener that all Vdopia ad events go to, and request
 * pre-app (video interstitial) ads. An ad is filled only when initialised and online.
 */
package com.vdopia.client.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class VDO {

	private static Context appContext;
	static AdEventListener listener;

	public static void initialize(String appKey, Context context) {
		appContext = context.getApplicationContext();
	}

	public static void setListener(AdEventListener adEventListener) {
		listener = adEventListener;
	}

	public static VDOAdObject requestPreApp(Context context) {
		return new VDOAdObject();
	}

	static boolean canFill() {
		if (appContext == null)
			return false;
		NetworkInfo network = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public interface AdEventListener {

		void bannerTapStarted(VDOBannerView banner);

		void bannerTapEnded(VDOBannerView banner);

		void displayedBanner(VDOBannerView banner);

		void noBanner(VDOBannerView banner);

		void interstitialWillShow(VDOAdObject adObject);

		void interstitialDidDismiss(VDOAdObject adObject);

		void playedPreApp(VDOAdObject adObject);

		void noPreApp(VDOAdObject adObject);

		void playedInApp(VDOAdObject adObject);

		void noInApp(VDOAdObject adObject);
	}
}
