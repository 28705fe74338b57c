/*
 * Payment processor that stores parameters in a synchronized map and queues the actions given to
 * handleAction instead of running them. startPayment first starts the base PaymentTask, then an
 * ActionThread with the payment and its parameters.
 */
package mp.lib.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ExtendedPaymentProcessor extends BasePaymentProcessor {
	
	Map params;
	LinkedList pendingActions;
	
	volatile boolean locked;
	
	public ExtendedPaymentProcessor() {
		super();
		
		pendingActions = new LinkedList();
		params = Collections.synchronizedMap(new HashMap());
	}

	@Override
	protected void onStop() {
		
	}

	@Override
	protected void onStart() {
		
	}

	@Override
	public void setParam(String key, String value) {
		
		params.put(key, value);
	}

	@Override
	public void handleAction(Action action) {
		
		pendingActions.add(action);
	}

	@Override
	public void startPayment(PaymentRequest payment, Map paymentParams) {

		super.startPayment(payment, paymentParams);
		// The thread is stored as waitThread so the base shutdown interrupts it.
		waitThread = new ActionThread(this, payment, paymentParams);
		waitThread.start();
	}
	
	public void lock() {
		
		locked = true;
	}
	
	void reportPaymentStats(PaymentRequest payment, ServiceInfo service) {
		
	}
}
