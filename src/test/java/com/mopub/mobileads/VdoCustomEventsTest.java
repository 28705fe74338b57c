/*
 * Runs the banner and interstitial custom events through their listeners and records each
 * callback, in order, in a list that is compared with the expected sequence. The main looper is
 * idled after loading so callbacks posted to it arrive before the list is read. Calling offline
 * clears the shadow's active network info for the rest of that test method, after which every load
 * is expected to end in NETWORK_NO_FILL.
 */
package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.vdopia.client.android.VDOBannerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Vdopia custom events, run as MoPub runs them. */
@RunWith(RobolectricTestRunner.class)
public class VdoCustomEventsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Runs everything queued on the main looper; without it, posted callbacks would be missing
	 * from the list.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void offline() { // Vdopia has no ad to give
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Loads each banner; what its own listener hears, a loaded view as its class. */
	private List<Object> loadBanners() {
		final List<Object> events = new ArrayList<Object>();
		// Both banners record into one list, so the expected list holds one entry per banner in
		// this order.
		for (CustomEventBanner banner : new CustomEventBanner[] { new VDOBanner(), new VDOVideoBanner() }) {
			banner.loadBanner(context, new CustomEventBanner.CustomEventBannerListener() {
				public void onBannerLoaded(View bannerView) {
					// The view's class is stored rather than the view, so assertEquals can compare
					// it.
					events.add(bannerView.getClass());
				}

				public void onBannerFailed(MoPubErrorCode errorCode) {
					events.add(errorCode);
				}

				public void onBannerClicked() {
					events.add("clicked");
				}

				public void onBannerCollapsed() {
					events.add("collapsed");
				}
			}, new HashMap<String, Object>(), new HashMap<String, String>());
			// Idling per banner makes each banner's callbacks land before the next banner loads.
			idle();
		}
		return events;
	}

	@Test
	public void bannersReportTheirViewOrANoFillToMoPub() {
		assertEquals(Arrays.<Object>asList(VDOBannerView.class, VDOBannerView.class), loadBanners());
		offline();
		assertEquals(Arrays.<Object>asList(MoPubErrorCode.NETWORK_NO_FILL, MoPubErrorCode.NETWORK_NO_FILL),
				loadBanners());
	}

	/** Loads the interstitial and shows it once loaded: at once, or after the main looper has run. */
	private List<Object> loadAndShowInterstitial(boolean atOnce) {
		final List<Object> events = new ArrayList<Object>();
		VDOInterstitial interstitial = new VDOInterstitial();
		interstitial.loadInterstitial(context, new CustomEventInterstitial.CustomEventInterstitialListener() {
			public void onInterstitialLoaded() {
				events.add("loaded");
			}

			public void onInterstitialFailed(MoPubErrorCode errorCode) {
				events.add(errorCode);
			}

			public void onInterstitialShown() {
				events.add("shown");
			}

			public void onInterstitialDismissed() {
				events.add("dismissed");
			}
		}, new HashMap<String, Object>(), new HashMap<String, String>());
		// With atOnce, showInterstitial is called before queued callbacks run; the test expects
		// the same sequence either way, so "loaded" must be reported during loadInterstitial
		// itself.
		if (!atOnce)
			idle();
		// The "show" marker places the showInterstitial call among the listener's callbacks.
		events.add("show");
		interstitial.showInterstitial();
		idle();
		return events;
	}

	@Test
	public void interstitialLoadsShowsWhenAskedAndReportsItsDismissalOrANoFill() {
		assertEquals(Arrays.<Object>asList("loaded", "show", "dismissed"), loadAndShowInterstitial(false));
		assertEquals(Arrays.<Object>asList("loaded", "show", "dismissed"), loadAndShowInterstitial(true));
		offline();
		// After a no-fill, calling showInterstitial produces no shown or dismissed callback.
		assertEquals(Arrays.<Object>asList(MoPubErrorCode.NETWORK_NO_FILL, "show"), loadAndShowInterstitial(false));
	}
}
