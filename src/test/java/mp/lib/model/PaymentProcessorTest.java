/*
 * Drives ExtendedPaymentProcessor through its completion rules: a billing status that is already
 * final, a queue of actions that all finish, a service timeout that runs out, and a shutdown
 * mid-payment. The test class is itself the ProcessorListener, and only onPaymentComplete matters:
 * it opens a one-shot latch that run waits on while timing the report. Actions are anonymous
 * subclasses that record their name in ran and then sleep, so both their order and their blocking
 * can be observed. JUnit makes a new instance for each test, so the latch and the list start fresh
 * every time.
 */
package mp.lib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mp.lib.DatabaseHelper;
import mp.lib.PaymentException;
import mp.lib.PaymentResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentProcessorTest implements ProcessorListener {

	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The latch counts a single completion, so a second report in the same test would go unseen.
	 */
	final CountDownLatch reported = new CountDownLatch(1);
	final List ran = new ArrayList();

	public void onPaymentComplete(PaymentRequest payment) {
		reported.countDown();
	}

	public void onActionResult(HttpRequestAction action, PaymentRequest payment, int response) {
	}

	public void onPaymentResult(PaymentResult result) {
	}

	public void onPaymentError(PaymentException exception) {
	}

	/**
	 * The sleep keeps the processor busy for a chosen time. Because 30000 ms is longer than any
	 * wait the tests allow, a quick report proves the processor didn't wait for the action to end.
	 */
	Action action(final String name, final long sleep) {
		return new Action(name) {
			public void execute(Context c, SQLiteDatabase db, PaymentRequest p, Map params) throws Exception {
				ran.add(name);
				Thread.sleep(sleep);
			}
		};
	}

	/**
	 * The service is parsed from a bare service element carrying only the timeout attribute. The
	 * actions are queued, and the listener set, before any payment starts.
	 */
	ExtendedPaymentProcessor processor(String timeout, Action[] actions) throws Exception {
		ExtendedPaymentProcessor processor = new ExtendedPaymentProcessor();
		processor.initialize(context, new DatabaseHelper(context));
		processor.setService(ActionFactoryTest.parse(context, "<service timeout='" + timeout + "'/>"));
		for (int i = 0; i < actions.length; i++)
			processor.handleAction(actions[i]);
		processor.setProcessorListener(this);
		return processor;
	}

	long run(ExtendedPaymentProcessor processor, PaymentRequest payment) throws Exception {
		long start = System.currentTimeMillis();
		processor.startPayment(payment, null);
		// The test fails if no completion arrives within 10 s. The elapsed time includes
		// startPayment itself.
		assertTrue(reported.await(10, TimeUnit.SECONDS));
		return System.currentTimeMillis() - start;
	}

	@Test
	public void finalStatusIsReportedAtOnce() throws Exception {
		ExtendedPaymentProcessor processor = processor("60", new Action[] { action("wait", 30000) });
		PaymentRequest payment = new PaymentRequest(processor.service);
		payment.setBillingStatus(2);
		// A billing status of 2 set beforehand is reported in under a second despite the queued 30
		// s action, and it stays 2.
		assertTrue(run(processor, payment) < 1000);
		assertEquals(2, payment.getBillingStatus());
		processor.shutdown();
	}

	@Test
	public void pendingIsReportedWhenActionsEndInOrder() throws Exception {
		ExtendedPaymentProcessor processor = processor("60", new Action[] { action("a", 0), action("b", 0) });
		PaymentRequest payment = new PaymentRequest(processor.service);
		assertTrue(run(processor, payment) < 5000);
		assertEquals("[a, b]", ran.toString());
		// Both actions ran in queue order, and the status then moved to 1.
		assertEquals(1, payment.getBillingStatus());
		processor.shutdown();
	}

	@Test
	public void pendingIsReportedWhenTheTimeoutRunsOut() throws Exception {
		ExtendedPaymentProcessor processor = processor("1", new Action[] { action("wait", 30000) });
		PaymentRequest payment = new PaymentRequest(processor.service);
		long took = run(processor, payment);
		// With timeout='1', took must fall in [900, 5000) ms: long enough to show the timeout was
		// waited for, and well short of the 30 s action.
		assertTrue(took >= 900 && took < 5000);
		assertEquals(1, payment.getBillingStatus());
		processor.shutdown();
	}

	@Test
	public void shutdownEndsThePayment() throws Exception {
		ExtendedPaymentProcessor processor = processor("60", new Action[] { action("wait", 30000) });
		processor.startPayment(new PaymentRequest(processor.service), null);
		// Shutting down right after the start must still report completion within 2 s, while the
		// action is still asleep.
		processor.shutdown();
		assertTrue(reported.await(2, TimeUnit.SECONDS));
	}
}
