/*
 * Exercises both banner-and-interstitial integrations the same way. The banner sits over the
 * activity's content, stays hidden until shown, and moves between top and bottom by having its
 * view replaced. The interstitial is shown when loaded, requested when not, and reloaded after it
 * closes. The admob test drives NautilusCricket2014's static methods after starting the game; the
 * mopub test builds MopubAdIntegration over a plain Activity. Results are read from the view tree
 * through banner and gravity, and from log messages through logs, while idle runs whatever the
 * integrations posted to the main looper.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.R;

import org.cocos2dx.NautilusCricket2014.Mopub.MopubAdIntegration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * These are the gravities a banner must have when placed at the top or the bottom centre of
	 * the content.
	 */
	private static final int TOP = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
	private static final int BOTTOM = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

	/** The one banner of the given type over the activity's content. */
	private static <T extends View> T banner(Activity activity, Class<T> type) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		T found = null;
		// A second child of the type fails assertNull, so each call also proves that the old
		// banner was removed. The method returns null when no banner of the type is found.
		for (int i = 0; i < content.getChildCount(); i++)
			if (type.isInstance(content.getChildAt(i))) {
				assertNull(found);
				found = type.cast(content.getChildAt(i));
			}
		return found;
	}

	private static int gravity(View banner) {
		// The cast throws ClassCastException if the banner was added with other layout params, and
		// that fails the test.
		return ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity;
	}

	private static int logs(String tag, String msg) {
		int n = 0;
		// Only exact matches are counted, so a message with extra text isn't counted.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.equals(msg))
				n++;
		return n;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void admobBannerAndInterstitialFromTheGame() {
		ActivityController<NautilusCricket2014> game = Robolectric.buildActivity(NautilusCricket2014.class).setup();
		idle();
		String tag = "AdmobIntegration", loaded = "Google Play Services interstitial ad loaded successfully.";
		AdView first = banner(game.get(), AdView.class);
		// Once setup and idle are done, the first banner is INVISIBLE and one interstitial has
		// already loaded.
		assertEquals(View.INVISIBLE, first.getVisibility());
		assertEquals(1, logs(tag, loaded));
		NautilusCricket2014.showb();
		assertEquals(View.VISIBLE, first.getVisibility());
		NautilusCricket2014.hideb();
		assertEquals(View.INVISIBLE, first.getVisibility());

		// Position 2 puts a new AdView at the top and detaches the first; position 1 then puts one
		// at the bottom.
		NautilusCricket2014.loadBanner(2);
		AdView top = banner(game.get(), AdView.class);
		assertNull(first.getParent());
		assertEquals(TOP, gravity(top));
		NautilusCricket2014.loadBanner(1);
		AdView bottom = banner(game.get(), AdView.class);
		assertEquals(BOTTOM, gravity(bottom));

		NautilusCricket2014.loadInter(); // loaded at start-up: shown
		NautilusCricket2014.loadInter(); // none ready: asks for a load
		idle();
		assertEquals(1, logs(tag, "Actually showInterstiatialAd"));
		assertEquals(1, logs(tag, "Google Play Services interstitial ad dismissed."));
		assertEquals(3, logs(tag, loaded)); // start-up, the asked-for load, the reload after closing

		// Destroying the activity empties the bottom banner's views.
		assertEquals(1, bottom.getChildCount());
		game.pause().stop().destroy();
		assertEquals(0, bottom.getChildCount());
	}

	@Test
	public void mopubBannerAndInterstitial() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The integration is built over a bare Activity, so only the integration itself adds
		// banners to the content.
		MopubAdIntegration ads = new MopubAdIntegration(activity);
		idle();
		String tag = "MopubAdIntegration";
		MoPubView first = banner(activity, MoPubView.class);
		// The banner carries the R.id.adview id from the library's resources.
		assertEquals(R.id.adview, first.getId());
		assertEquals(View.INVISIBLE, first.getVisibility());
		ads.showBannerAd();
		assertEquals(View.VISIBLE, first.getVisibility());
		ads.hideBannerAd();
		assertEquals(View.INVISIBLE, first.getVisibility());

		ads.changeBannerAdPosition(MopubAdIntegration.BANNER_POSITION_TOP_CENTER);
		assertNull(first.getParent());
		assertEquals(TOP, gravity(banner(activity, MoPubView.class)));
		ads.changeBannerAdPosition(MopubAdIntegration.BANNER_POSITION_BOTTOM_CENTER);
		MoPubView bottom = banner(activity, MoPubView.class);
		assertEquals(BOTTOM, gravity(bottom));

		ads.showInterstiatialAd();
		// This is the same sequence as in the admob test: one show, then three loads in all.
		ads.showInterstiatialAd();
		idle();
		assertEquals(1, logs(tag, "Actually showInterstiatialAd"));
		assertEquals(3, logs(tag, "onInterstitialLoaded"));

		ads.onDestroy();
		assertEquals(0, bottom.getChildCount());
		ads.showInterstiatialAd(); // the released interstitial reports nothing: no reload follows
		idle();
		assertEquals(3, logs(tag, "onInterstitialLoaded"));
	}
}
