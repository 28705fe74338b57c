/*
 * Robolectric tests of the game activity's Google Play billing. Each test starts the activity
 * through startGame, which binds the in-process InAppBillingService (or none) and waits for the
 * game's inventory query to succeed. The test then drives purchases through the game's static IAB_
 * methods and hands the store's buyResult intents back through onActivityResult. Outcomes are read
 * from log entries under the game's TAG, from what the game prints to standard output and from the
 * intent senders the activity started. Billing state is static, so setUp resets it before every
 * test, and store, controller and game are only set once startGame has run.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingTest {

	/**
	 * The real standard output, put back in tearDown after setUp has pointed System.out at out.
	 */
	private final PrintStream stdout = System.out;
	/**
	 * Collects everything printed during a test; tests search it for the game's native calls such
	 * as nativeIABOnPurchaseSuccessful.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private InAppBillingService store;
	private ActivityController<NautilusCricket2014> controller;
	private NautilusCricket2014 game;

	@Before
	public void setUp() {
		// These statics outlive each activity, so every test starts from CC billing, with nothing
		// owned and no prices; IndianBillingTest switches the billing type too.
		NautilusCricket2014.billingType = NautilusCricket2014.BILLING_TYPE.CC_BILLING;
		Arrays.fill(NautilusCricket2014.isPurchased, false);
		Arrays.fill(NautilusCricket2014.strSKUPrice, null);
		// Autoflush makes each println reach out at once, so a check right after a call sees it.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
	}

	/** Starts the game with the stand-in store bound (or with none) and waits for the inventory query. */
	private void startGame(boolean withStore) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		if (withStore) {
			store = new InAppBillingService(app);
			// When the game binds a service with action BIND and package PACKAGE, Robolectric
			// hands it this store's binder; with withStore false nothing answers that bind, and
			// setup fails as the no-service test expects.
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
					new Intent(InAppBillingService.BIND).setPackage(InAppBillingService.PACKAGE),
					new ComponentName(InAppBillingService.PACKAGE, InAppBillingService.class.getName()), store);
		}
		// setup() takes the activity through create, start and resume, which is where billing
		// setup begins.
		controller = Robolectric.buildActivity(NautilusCricket2014.class).setup();
		game = controller.get();
		// Polls at most 500 times, 10 ms apart (about 5 s), idling the main looper each time so
		// posted callbacks run, until the success entry appears. Without a store the loop body
		// never runs; on timeout it returns quietly and the test's own asserts fail.
		for (int i = 0; i < 500 && withStore && !logged(Log.DEBUG, "Query inventory was successful."); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static boolean logged(int type, String start) {
		// True when any entry logged under the game's TAG has priority type and a message
		// beginning with start.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(NautilusCricket2014.TAG))
			if (item.type == type && item.msg.startsWith(start))
				return true;
		return false;
	}

	/** Starts the buy flow of sku and returns the buy intent that the game started for a result. */
	private Intent buyIntent(String sku, boolean subscription) {
		if (subscription)
			NautilusCricket2014.IAB_PurchaseSubscriptionItem(sku);
		else
			NautilusCricket2014.IAB_PurchaseItem(sku);
		// The shadow records the last startIntentSenderForResult call; a buy that never reached
		// the store leaves it null.
		IntentSenderRequest request = shadowOf(game).getLastIntentSenderRequest();
		assertNotNull(request);
		assertEquals(NautilusCricket2014.RC_REQUEST, request.requestCode);
		// The sender wraps the PendingIntent the store made in getBuyIntent; its saved intent
		// carries the sku, type and developerPayload extras that buyResult reads.
		Intent buy = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
		assertEquals(sku, buy.getStringExtra("sku"));
		return buy;
	}

	@Test
	public void startUpQueriesThePrices() throws Exception {
		startGame(true);
		assertEquals("$0.99", NautilusCricket2014.IAB_GetItemPrice("remove_ads")); // catalogue.properties
		assertEquals("$2.99", NautilusCricket2014.IAB_GetItemPrice("BAT_SS_LIMITED_EDITION"));
		// A SKU the game has no price for reads as NA.
		assertEquals("NA", NautilusCricket2014.IAB_GetItemPrice("no_such_item"));
		// Index 1 is the slot ownedItemIsReportedAtOnce sets to make remove_ads owned; the fresh
		// store owns nothing, so it stays false.
		assertFalse(NautilusCricket2014.isPurchased[1]);
	}

	@Test
	public void withNoBillingServiceSetupFailsAndPurchasesEndInErrors() throws Exception {
		startGame(false);
		// One more idle lets anything still queued on the main looper run before the log is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged(Log.ERROR, "**** Error: Problem setting up in-app billing: IabResult: Billing service unavailable"));
		assertEquals("NA", NautilusCricket2014.IAB_GetItemPrice("remove_ads"));
		NautilusCricket2014.IAB_PurchaseItem("remove_ads");
		assertNull(shadowOf(game).getLastIntentSenderRequest());
		assertTrue(logged(Log.ERROR, "**** Error: Error purchasing: IabResult: Cannot buy remove_ads."));
	}

	@Test
	public void buyFlowEndsUnpaidOrRefusedWhenTheKeyCannotVerifyThePurchase() throws Exception {
		startGame(true);
		// the store answers unpaid: the flow's result reaches the purchase listener as a failure
		Intent buy = buyIntent("ball_club", false);
		// No setPurchase was made, so buyResult answers RESPONSE_CODE 1 (USER_CANCELED), which is
		// the "1:User Canceled" in the expected log.
		shadowOf(game).callOnActivityResult(NautilusCricket2014.RC_REQUEST, Activity.RESULT_CANCELED, store.buyResult(buy));
		assertTrue(logged(Log.ERROR, "**** Error: Error purchasing: IabResult: Purchase not completed. (response: 1:User Canceled)"));

		// a purchase the test pays for comes back signed by the store, which the game's key does not verify
		store.setPurchase("ball_club");
		buy = buyIntent("ball_club", false);
		Intent paid = store.buyResult(buy);
		assertEquals(0, paid.getIntExtra("RESPONSE_CODE", -1));
		shadowOf(game).callOnActivityResult(NautilusCricket2014.RC_REQUEST, Activity.RESULT_OK, paid);
		assertTrue(logged(Log.ERROR, "**** Error: Error purchasing: IabResult: Signature verification failed for sku ball_club."));
		// With verification failed, the game never prints its native success call.
		assertFalse(out.toString().contains("nativeIABOnPurchaseSuccessful"));
	}

	@Test
	public void ownedItemIsReportedAtOnce() throws Exception {
		startGame(true);
		// With the slot for remove_ads already set, the buy is reported to native code at once and
		// no buy intent is started.
		NautilusCricket2014.isPurchased[1] = true;
		NautilusCricket2014.IAB_PurchaseItem("remove_ads");
		assertTrue(out.toString().contains("native: nativeIABOnPurchaseSuccessful(remove_ads)"));
		assertNull(shadowOf(game).getLastIntentSenderRequest());
	}

	@Test
	public void subscriptionStartsTheSubsFlow() throws Exception {
		startGame(true);
		// The store copies getBuyIntent's type argument into the buy intent, so "subs" shows that
		// the game asked for a subscription.
		assertEquals("subs", buyIntent("aus_t20_bash", true).getStringExtra("type"));
	}

	@Test
	public void onDestroyDisposesTheHelper() throws Exception {
		startGame(true);
		controller.destroy();
		// destroy runs onDestroy, which must leave the static helper null.
		assertNull(NautilusCricket2014.mHelper);
		// Exactly one service connection, the billing one, was unbound.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}
}
