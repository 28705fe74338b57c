/*
 * Covers three ways a service description reaches the payment code: a shared XML file of many
 * services on external storage (BigXmlHandler), a per-service cache in app storage
 * (SmallXmlHandler), and a fetch from a local BillingServer through ServiceFetcherListener. Before
 * each test, the telephony shadow is given a network country and operator.
 * DeviceUtils.getNetworkInfo reads these back to pick a service or a cache folder. The test class
 * is the fetcher's callback and keeps the last service and the last failure in fields. The
 * assertions read those fields right after each call, so the fetcher must report before
 * onServiceFetch returns.
 */
package mp.lib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import billingserver.BillingServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mp.GlobalBillingTest;
import mp.lib.DeviceUtils;
import mp.lib.PaymentException;
import mp.lib.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceSourcesTest implements ServiceFetcher.Callback {

	final Context context = RuntimeEnvironment.getApplication();
	ServiceInfo fetched;
	/**
	 * This field is never cleared, so each failure assertion reads the latest failure reported.
	 */
	IOException failure;

	public void onServiceFetched(ServiceInfo s) {
		fetched = s;
	}

	public void onServiceFetchFailed(IOException ex) {
		failure = ex;
	}

	@Before
	public void network() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkOperator("24801");
		shadowOf(tm).setNetworkCountryIso("ee");
	}

	static void write(File file, String text) throws IOException {
		// Parent folders are made first, since neither the xml folder nor the cache folders exist
		// until the test writes them.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes());
		out.close();
	}

	static int code(Exception e) {
		// The cast throws ClassCastException if the callback got an IOException that isn't a
		// PaymentException, and that fails the test.
		return ((PaymentException) e).getErrorCode();
	}

	@Test
	public void bigXmlPicksTheNetworkAndLocksWhenBroken() throws Exception {
		DeviceUtils.NetworkInfo network = DeviceUtils.getNetworkInfo(context);
		// The file holds three services: one for country lv listed first, then two for ee with
		// operators 02 and 01.
		write(new File(StorageUtils.getExternalPath() + "xml/big.xml"), "<services>"
				+ "<service country='lv' name='LV'><action type='payment' status='3'/></service>"
				+ "<service country='ee' operator='02' name='EE02'/>"
				+ "<service country='ee' operator='01' name='EE01'/>"
				+ "</services>");
		ServiceInfo s = new BigXmlHandler(context, "big", "1").loadServiceInfo(network);
		// EE01 wins over EE02 even though it is listed later, so both operator and country are
		// matched.
		assertEquals("EE01", s.getName());

		try {
			new BigXmlHandler(context, "none", "1").loadServiceInfo(network);
			fail();
		} catch (PaymentException e) {
			// A missing file gives error code 4 and leaves no none.lock in app files.
			assertEquals(4, e.getErrorCode());
			assertFalse(context.getFileStreamPath("none.lock").exists());
		}
		write(new File(StorageUtils.getExternalPath() + "xml/broken.xml"), "<services><service");
		try {
			new BigXmlHandler(context, "broken", "1").loadServiceInfo(network);
			fail();
		} catch (PaymentException e) {
			// Truncated XML gives code -1 the first time it is loaded.
			assertEquals(-1, e.getErrorCode());
		}
		// A fresh handler for the same broken name then returns null instead of throwing.
		assertNull(new BigXmlHandler(context, "broken", "1").loadServiceInfo(network));
	}

	@Test
	public void smallXmlCacheKeepsVersionAndRefusesWhenLocked() throws Exception {
		DeviceUtils.NetworkInfo network = DeviceUtils.getNetworkInfo(context);
		SmallXmlHandler handler = new SmallXmlHandler(context, "small", "1", network);
		try {
			// With nothing cached yet, loading fails with code 4.
			handler.loadFromCache();
			fail();
		} catch (PaymentException e) {
			assertEquals(4, e.getErrorCode());
		}
		// The cache file lives in app files under the service name and the folders for the network
		// set in network(). Its version is stored apart from the file through saveCachedVersion.
		write(new File(context.getFilesDir(), "small/ee/01/FortumoService.xml"), "<service name='Cached'/>");
		SmallXmlHandler.saveCachedVersion(context, "small", network, "7");
		assertEquals("Cached", handler.loadFromCache().getName());
		assertEquals("7", SmallXmlHandler.getCachedVersion(context, "small", network));
		// Once the cache is locked, loading refuses with code 4 even though the file is still
		// there.
		handler.lockCache();
		try {
			handler.loadFromCache();
			fail();
		} catch (PaymentException e) {
			assertEquals(4, e.getErrorCode());
		}
	}

	@Test
	public void fetcherReportsConnectivityFallsBackToCacheAndForwardsFatalCodes() throws Exception {
		ServiceFetcherListener fetcher = new ServiceFetcherListener(context, this);
		// With airplane mode on, the fetch fails at once with code -72.
		Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		fetcher.onServiceFetch(context, "f1", "1");
		assertEquals(-72, code(failure));
		Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
		// With airplane mode off but no active network, the code is -2. The saved network info is
		// put back before the server part.
		shadowOf(cm).setActiveNetworkInfo(null);
		fetcher.onServiceFetch(context, "f1", "1");
		assertEquals(-2, code(failure));
		shadowOf(cm).setActiveNetworkInfo(connected);

		// The first fetch passes the served service to the callback and stores its version 3 as
		// the cached version for this network.
		BillingServer server = GlobalBillingTest.startServer();
		try {
			server.setService("f1", "<service name='Served' version='3'/>");
			fetcher.onServiceFetch(context, "f1", "1");
			assertEquals("Served", fetched.getName());
			assertEquals("3", SmallXmlHandler.getCachedVersion(context, "f1", DeviceUtils.getNetworkInfo(context)));

			// fetched is cleared so the next assertion proves a new callback. With nothing served,
			// the fetcher falls back to the service it cached from the first fetch.
			fetched = null;
			server.setService("f1", null);
			fetcher.onServiceFetch(context, "f1", "1");
			assertEquals("Served", fetched.getName());

			// An error element from the server is forwarded with its own code 5 rather than
			// falling back to the cache.
			server.setService("f1", "<error code='5' message='inactive'/>");
			fetcher.onServiceFetch(context, "f1", "1");
			assertEquals(5, code(failure));
		} finally {
			server.stop();
		}
	}
}
