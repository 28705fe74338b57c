package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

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

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bannersReportANoFillToMoPub() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null); // offline: Vdopia has no ad to give
		for (CustomEventBanner banner : new CustomEventBanner[] { new VDOBanner(), new VDOVideoBanner() }) {
			final List<Object> events = new ArrayList<Object>(); // what this banner's own listener hears
			banner.loadBanner(context, new CustomEventBanner.CustomEventBannerListener() {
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
			idle();
			assertEquals(Arrays.<Object>asList(MoPubErrorCode.NETWORK_NO_FILL), events);
		}
	}

	@Test
	public void interstitialLoadsShowsAndReportsItsDismissal() {
		final List<Object> events = new ArrayList<Object>();
		VDOInterstitial interstitial = new VDOInterstitial();
		interstitial.loadInterstitial(context, new CustomEventInterstitial.CustomEventInterstitialListener() {
			public void onInterstitialShown() {
				events.add("shown");
			}

			public void onInterstitialDismissed() {
				events.add("dismissed");
			}
		}, new HashMap<String, Object>(), new HashMap<String, String>());
		idle();
		assertEquals(0, events.size());
		interstitial.showInterstitial();
		idle();
		assertEquals("dismissed", events.get(events.size() - 1));
	}
}
