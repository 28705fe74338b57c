/*
 * Drains processor.pendingActions from the front, publishes the running HttpRequestAction in
 * processor.request, tells the listener each HTTP action's response type after it runs, and
 * releases processor.timeout in its finally block however the run ends.
 */
package mp.lib.model;

import java.util.HashMap;
import java.util.Map;

import mp.lib.SdkLog;

/**
 * Executes the processor's queued actions in order, until they end, one of them fails, the
 * payment's status is final or the processor is locked; then releases the processor's timeout
 * so that the {@link PaymentTask} reports the payment.
 */
class ActionThread extends Thread {

	final ExtendedPaymentProcessor processor;
	final PaymentRequest payment;
	final Map params;

	ActionThread(ExtendedPaymentProcessor processor, PaymentRequest payment, Map paymentParams) {
		this.processor = processor;
		this.payment = payment;
		// Processor-wide parameters come first and the payment's own replace them on equal keys;
		// actions read and write this copy, not processor.params.
		params = new HashMap(processor.params);
		if (paymentParams != null)
			params.putAll(paymentParams);
	}

	@Override
	public void run() {
		try {
			while (!processor.locked && !isInterrupted() && !processor.pendingActions.isEmpty()) {
				Action action = (Action) processor.pendingActions.removeFirst();
				SdkLog.Debug.log("Executing action " + action.name);
				if (action instanceof HttpRequestAction)
					processor.request = (HttpRequestAction) action;
				action.execute(processor.context, processor.database, payment, params);
				if (action instanceof HttpRequestAction && processor.listener != null)
					processor.listener.onActionResult((HttpRequestAction) action, payment,
							((HttpRequestAction) action).responseType);
				// Status 2 or 3 is final, so lock is called; the loop condition checks
				// processor.locked before each further action.
				if (payment.getBillingStatus() == 2 || payment.getBillingStatus() == 3)
					processor.lock();
			}
		} catch (InterruptedException ex) {
			SdkLog.Debug.log("Actions interrupted.");
		} catch (Exception ex) {
			SdkLog.logException(ex);
			// An exception after an interrupt leaves the status as it was; any other marks the
			// payment failed (3).
			if (!isInterrupted())
				payment.setBillingStatus(3);
		} finally {
			processor.request = null;
			processor.timeout.release();
		}
	}
}
