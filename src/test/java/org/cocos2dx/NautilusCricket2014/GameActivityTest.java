package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.groboot.pushapps.PushManager;
import com.nautilus.clt20league.R;
import com.shephertz.app42.paas.sdk.android.App42API;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	private final PrintStream stdout = System.out;

	@After
	public void restoreStdout() {
		System.setOut(stdout);
	}

	@Test
	public void startSetsUpServicesAndAsksForRatingOnce() throws Exception {
		Field shown = NautilusCricket2014.class.getDeclaredField("isRatingDialogShown");
		shown.setAccessible(true);
		shown.setBoolean(null, false);

		ActivityController<NautilusCricket2014> controller = Robolectric.buildActivity(NautilusCricket2014.class).setup();
		NautilusCricket2014 game = controller.get();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		assertEquals("Rate Real Cricket 2014", shadowOf(rate).getTitle().toString());
		assertEquals("YOUR_APP42_API_KEY", App42API.apiKey);
		PushManager push = PushManager.getInstance(game);
		assertEquals(R.drawable.icon, push.notificationIcon);
		assertTrue(push.stackNotifications);
		assertTrue(FlurryAgent.sessionActive);

		Robolectric.buildActivity(NautilusCricket2014.class).setup();
		assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());

		controller.pause().stop();
		assertFalse(FlurryAgent.sessionActive);
		controller.destroy();
		assertNull(NautilusCricket2014.mHelper);
	}

	@Test
	public void nativeToastMsgShowsTheToastLayout() {
		Robolectric.buildActivity(NautilusCricket2014.class).setup();
		NautilusCricket2014.nativeToastMsg("Six!");
		View view = ShadowToast.getLatestToast().getView();
		assertEquals(R.id.toast_id, view.getId());
		assertEquals("Six!", ((TextView) view.findViewById(R.id.toastmsg)).getText().toString());
	}

	@Test
	public void checkForLoginOfflineClosesTheLoadingText() {
		NautilusCricket2014 game = Robolectric.buildActivity(NautilusCricket2014.class).setup().get();
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));

		NautilusCricket2014.checkForLogin("", NautilusCricket2014.HANDLE_LOGIN);

		assertTrue(out.toString(), out.toString().contains("native: closeLoadingText 1()"));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void openURLStartsAViewIntent() {
		NautilusCricket2014 game = Robolectric.buildActivity(NautilusCricket2014.class).setup().get();
		NautilusCricket2014.openURL("http://127.0.0.1/more-games");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1/more-games", intent.getDataString());
	}
}
