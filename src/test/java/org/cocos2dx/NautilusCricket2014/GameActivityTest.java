/*
 * Checks three static entry points of NautilusCricket2014 against an activity just set up: the
 * toast helper, checkForLogin without a network, and openURL. Calls the game makes into native
 * code appear as lines on stdout. The offline test therefore swaps System.out for a buffer, and
 * restoreStdout puts the real one back after every test.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.nautilus.clt20league.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	private final PrintStream stdout = System.out;

	@After
	public void restoreStdout() {
		System.setOut(stdout);
	}

	@Test
	public void nativeToastMsgShowsTheToastLayout() {
		// The activity is set up only so that the static toast call has an activity to show on.
		Robolectric.buildActivity(NautilusCricket2014.class).setup();
		NautilusCricket2014.nativeToastMsg("Six!");
		View view = ShadowToast.getLatestToast().getView();
		assertEquals(R.id.toast_id, view.getId());
		assertEquals("Six!", ((TextView) view.findViewById(R.id.toastmsg)).getText().toString());
	}

	@Test
	public void checkForLoginOfflineClosesTheLoadingText() {
		NautilusCricket2014 game = Robolectric.buildActivity(NautilusCricket2014.class).setup().get();
		// With no active network, checkForLogin must not start the login activity; it prints the
		// closing of the loading text instead.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));

		NautilusCricket2014.checkForLogin("", NautilusCricket2014.HANDLE_LOGIN);

		// The captured output serves as the assertion message, so a failure shows what was
		// printed.
		assertTrue(out.toString(), out.toString().contains("native: closeLoadingText 1()"));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void openURLStartsAViewIntent() {
		NautilusCricket2014 game = Robolectric.buildActivity(NautilusCricket2014.class).setup().get();
		NautilusCricket2014.openURL("http://127.0.0.1/more-games");
		// The static call starts its intent from the activity just set up, so the intent is read
		// from that activity's shadow.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1/more-games", intent.getDataString());
	}
}
