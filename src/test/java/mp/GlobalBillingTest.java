/*
 * Exercises the game's operator-billing purchase end to end. It sets the game's static billingType
 * by reflection, asks the game to buy an item and checks the PaymentActivity intent it starts. It
 * then runs that activity against a local BillingServer serving a service description, hands the
 * result back to the game and checks the log lines. The server's port comes from the server URL in
 * the mp.properties asset. The finally block stops the server and sets billingType to CC_BILLING,
 * so code that runs later sees that value.
 */
package mp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import billingserver.BillingServer;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Properties;

import org.cocos2dx.NautilusCricket2014.NautilusCricket2014;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GlobalBillingTest {

	public static String serverUrl() throws Exception {
		Properties settings = new Properties();
		settings.load(RuntimeEnvironment.getApplication().getAssets().open("mp.properties"));
		return settings.getProperty("server");
	}

	public static BillingServer startServer() throws Exception {
		return new BillingServer(new URL(serverUrl()).getPort());
	}

	private static Field gameField(String name) throws Exception {
		Field f = NautilusCricket2014.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Test
	public void globalOperatorPurchaseIsFetchedRunAndReportedUnpaid() throws Exception {
		// BILLING_TYPE is a nested enum reached by name, hence the raw Class and the unchecked
		// Enum.valueOf.
		Class type = Class.forName(NautilusCricket2014.class.getName() + "$BILLING_TYPE");
		gameField("billingType").set(null, Enum.valueOf(type, "GLOBAL_OPERATOR_BILLING"));
		String serviceId = (String) gameField("ServiceID").get(null);
		NautilusCricket2014 game = Robolectric.buildActivity(NautilusCricket2014.class).setup().get();

		NautilusCricket2014.IAB_PurchaseItem("coins_100");
		Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(serviceId, intent.getStringExtra(PaymentRequest.EXTRA_SERVICE_ID));
		assertEquals("coins_100", intent.getStringExtra(PaymentRequest.EXTRA_PRODUCT_NAME));

		BillingServer server = startServer();
		// The description has one status action whose URL is the server's own status path, with
		// payment_code required.
		server.setService(serviceId, "<service name='Coins' version='1'>"
				+ "<action type='http_request' name='status' url='" + serverUrl() + "status'>"
				+ "<params><param name='payment_code' required='true'/></params></action></service>");
		try {
			PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
			// Waits up to 10 s of wall-clock time because the exchange with the local server runs
			// in real time, idling the looper every 20 ms so that posted work is handled.
			for (long end = System.currentTimeMillis() + 10000; !payment.isFinishing()
					&& System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			// The payment's result is fed back as the answer to the game's startActivityForResult,
			// whatever it is, even if the wait ran out.
			shadowOf(game).receiveResult(intent, shadowOf(payment).getResultCode(),
					shadowOf(payment).getResultIntent());
		} finally {
			server.stop();
			gameField("billingType").set(null, Enum.valueOf(type, "CC_BILLING"));
		}
		String logs = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			logs += item.msg + "\n";
		// The status action must have logged billing status 3, and the game must have reported the
		// purchase as failed.
		assertTrue(logs.contains("Action status: billing status 3\n"));
		assertTrue(logs.contains("Fortumo billing: Purchase failed.\n"));
	}
}
