/*
 * Launches NautilusCricket2014 once and checks what its start-up leaves behind. That includes a
 * billing inventory queried through a bound InAppBillingService, a key hash logged from the
 * package signature, settings given to App42API, PushManager and FlurryAgent, and a rating dialog
 * shown only once. Start-up work finishes off the main thread, so the test polls the log before
 * asserting. Going through pause, stop and destroy then checks that the Flurry session ends and
 * the billing helper is released.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.flurry.android.FlurryAgent;
import com.groboot.pushapps.PushManager;
import com.nautilus.clt20league.R;
import com.shephertz.app42.paas.sdk.android.App42API;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as its host does: the launcher activity, signed, with the billing stand-in bound, through create, start,
 * resume, pause, stop and destroy, its log on stdout. The README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	@Test
	public void gameStartsAndRunsItsWholeLifecycle() throws Exception {
		ShadowLog.stream = System.out;
		// The flag is static, so it is reset through reflection before launching. If an earlier
		// run had left it set, no rating dialog would appear.
		Field shown = NautilusCricket2014.class.getDeclaredField("isRatingDialogShown");
		shown.setAccessible(true);
		shown.setBoolean(null, false);
		Application app = RuntimeEnvironment.getApplication();
		// Binding an intent for InAppBillingService.BIND with that package reaches this component,
		// and the game is handed this InAppBillingService instance as its binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(InAppBillingService.BIND).setPackage(InAppBillingService.PACKAGE),
				new ComponentName(InAppBillingService.PACKAGE, InAppBillingService.class.getName()),
				new InAppBillingService(app));
		// a device signs every installed package: the host gives this one a certificate, whose hash the game logs
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("3082010a0282010100") };

		ActivityController<NautilusCricket2014> game = Robolectric.buildActivity(NautilusCricket2014.class)
				.create().start().resume().visible();
		// Each pass sleeps 10 ms so that background work can go on, then idles the main looper to
		// run what it posted. The 500 passes give about 5 s before the assertion below fails.
		for (int i = 0; i < 500 && !logged(NautilusCricket2014.TAG, "Query inventory was successful."); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(logged(NautilusCricket2014.TAG, "Query inventory was successful."));
		// An empty prefix matches any message, so this only checks that something was logged under
		// the KeyHash: tag.
		assertTrue(logged("KeyHash:", ""));
		assertEquals("YOUR_APP42_API_KEY", App42API.apiKey);
		PushManager push = PushManager.getInstance(app);
		assertEquals(R.drawable.icon, push.notificationIcon);
		assertTrue(push.stackNotifications);
		assertTrue(FlurryAgent.sessionActive);
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		assertEquals("Rate Real Cricket 2014", shadowOf(rate).getTitle().toString());
		// A second launch must not show another dialog, so the latest dialog is still the first
		// one.
		Robolectric.buildActivity(NautilusCricket2014.class).setup();
		assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());

		// The Flurry session lasts from start to stop.
		game.pause().stop();
		assertFalse(FlurryAgent.sessionActive);
		game.destroy();
		// Destroy releases the static billing helper and logs that it did.
		assertNull(NautilusCricket2014.mHelper);
		assertTrue(logged(NautilusCricket2014.TAG, "Destroying helper."));
	}

	/**
	 * Matching is by prefix, so messages that carry more text after the expected start still
	 * count.
	 */
	private static boolean logged(String tag, String start) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.startsWith(start))
				return true;
		return false;
	}
}
