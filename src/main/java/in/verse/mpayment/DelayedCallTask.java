package in.verse.mpayment;

/**
 * Holds a string and a time captured at construction and hands both unchanged to showOtpDialog
 * when run.
 */
final class DelayedCallTask implements Runnable {

	private String string;

	private long executionTime;

	private PaymentActivity.JSBridge bridge;

	DelayedCallTask(final PaymentActivity.JSBridge bridge, String string,
			long executionTime) {
		this.bridge = bridge;
		this.string = string;
		this.executionTime = executionTime;

	}

	@Override
	public final void run() {
		bridge.activity.showOtpDialog(string, executionTime);
	}
}
