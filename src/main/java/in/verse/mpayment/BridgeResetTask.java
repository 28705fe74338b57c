/*
 * Runnable that, when run, clears the activity's backDisabledToast by setting it to null.
 */
package in.verse.mpayment;

final class BridgeResetTask implements Runnable {
	private PaymentActivity.JSBridge bridge;

	BridgeResetTask(final PaymentActivity.JSBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public final void run() {
		this.bridge.activity.backDisabledToast = null;
	}
}
