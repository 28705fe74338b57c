/*
 * Runs the game's Facebook sign-in flows and its picture cache against a local HTTP server. setUp
 * serves a tiny JPEG for any path and a 404 for paths under /gone, and points Graph.pictureBaseUrl
 * at the server. It also makes AsyncTask work run inline, captures stdout (where the game prints
 * its native calls), and starts the game. Each flow goes through signInAndRun. Results are checked
 * as files under the app's files folder, as requested paths, and as entries in Graph's feed,
 * toasts and printed native calls.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.Graph;
import com.facebook.Session;
import com.nautilus.clt20league.R;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * The server's handler threads add to this list while the test reads it, hence a concurrent
	 * list.
	 */
	private final List<String> served = new CopyOnWriteArrayList<String>();
	private HttpServer server;
	private NautilusCricket2014 game;

	@Before
	public void setUp() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 2 by 2 image is just enough to be a valid JPEG body.
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		final byte[] picture = jpeg.toByteArray();
		// Port 0 lets the system choose a free port, which is read back below to build the base
		// URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			served.add(exchange.getRequestURI().getPath());
			if (exchange.getRequestURI().getPath().startsWith("/gone")) {
				// A length of -1 means no response body, so the download sees a 404 with nothing
				// to read.
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			exchange.sendResponseHeaders(200, picture.length);
			exchange.getResponseBody().write(picture);
			exchange.close();
		});
		server.start();
		Graph.pictureBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// the downloads run where the AsyncTask is executed, so each is done when the call returns
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Autoflush puts each printed native call into out as soon as it is printed.
		System.setOut(new PrintStream(out, true));
		game = Robolectric.buildActivity(NautilusCricket2014.class).setup().get();
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
		server.stop(0);
	}

	/** With no user, checkForLogin opens FacebookLogin; its sign-in runs the handler's action. */
	private void signInAndRun(String msg, int handler) {
		FacebookLogin.currentUser = null;
		NautilusCricket2014.checkForLogin(msg, handler);
		Intent login = shadowOf(game).getNextStartedActivity();
		assertEquals(FacebookLogin.class.getName(), login.getComponent().getClassName());
		// The login activity must already be finishing after setup, because sign-in completes
		// within setup. Idling the main looper then runs what the sign-in posted for the handler.
		assertTrue(Robolectric.buildActivity(FacebookLogin.class, login).setup().get().isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(FacebookLogin.getCurrentUser());
	}

	private File picture(String folder, String id) {
		return new File(game.getFilesDir(), folder + File.separator + id + ".jpg");
	}

	private String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastmsg)).getText().toString();
	}

	@Test
	public void loginLoadsTheProfileAndStoresItsPicture() {
		// The picture is deleted first, so the existence check proves that this run wrote it.
		picture("fbimages", "100001").delete();
		signInAndRun("", NautilusCricket2014.HANDLE_LOGIN);
		assertTrue(picture("fbimages", "100001").exists());
		assertTrue(served.contains("/100001/picture"));
	}

	@Test
	public void postOnWallAsksForPublishPermissionThenPosts() {
		// nanoTime makes the message unique, so a message left in Graph.feed by an earlier test
		// can't get the first post refused.
		String msg = "I scored 87 runs " + System.nanoTime();
		signInAndRun(msg, NautilusCricket2014.HANDLE_POSTONWALL);
		// Posting required the publish_actions permission to be added to the session.
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		assertEquals(msg, Graph.feed.get(Graph.feed.size() - 1).getString("message"));
		assertEquals("Sucessfully Posted on your Wall", toast());
		assertFalse(out.toString().contains("nativeFbpostFailed"));

		// the user is signed in now: the same message again is refused by the Graph
		NautilusCricket2014.checkForLogin(msg, NautilusCricket2014.HANDLE_POSTONWALL);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Failed to Post on Wall ,Try Again !", toast());
		assertTrue(out.toString().contains("native: nativeFbpostFailed()"));
	}

	@Test
	public void quizLoadsTheLeaderboardPictures() {
		for (String id : new String[] { "100001", "100002", "100003" })
			picture("smallimages", id).delete();
		signInAndRun("", NautilusCricket2014.HANDLE_QUIZ);
		for (String id : new String[] { "100001", "100002", "100003" })
			assertTrue(id, picture("smallimages", id).exists());
	}

	@Test
	public void cacheImageDownloadsOnceIntoItsFolder() throws Exception {
		ImageUtilities images = new ImageUtilities(game);
		picture("smallimages", "bat").delete();
		// This is called twice with the same URL and id. The second call finds the file and makes
		// no request, so only one path is served.
		images.cacheImage(Graph.pictureBaseUrl + "bat.jpg", "bat", false);
		images.cacheImage(Graph.pictureBaseUrl + "bat.jpg", "bat", false);
		assertTrue(picture("smallimages", "bat").exists());
		assertFalse(picture("fbimages", "bat").exists());
		assertEquals(1, served.size());
		byte[] stored = Files.readAllBytes(picture("smallimages", "bat").toPath());
		// A PNG starts with one byte followed by PNG, and ends with the IEND chunk type plus its
		// 4-byte checksum. So bytes 1 to 3 must read PNG, and the 4 bytes starting at length minus
		// 8 must read IEND: the served JPEG is stored as a PNG.
		assertEquals("one PNG image", "PNG IEND", new String(stored, 1, 3) + " " + new String(stored, stored.length - 8, 4));

		// a picture the server hasn't leaves no file behind, so a later call tries again
		images.cacheImage(Graph.pictureBaseUrl + "gone.jpg", "gone", false);
		images.cacheImage(Graph.pictureBaseUrl + "gone.jpg", "gone", false);
		assertFalse(picture("smallimages", "gone").exists());
		// Each gone call reaches the server, adding two requests to the first download for 3 in
		// all.
		assertEquals(3, served.size());
	}
}
