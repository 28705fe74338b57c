package in.verse.mpayment;

/**
 * Holds a number and a timeout captured at construction and hands both unchanged to showOtpDialog
 * when run.
 */
final class DelayedCallTask implements Runnable {

	private String msisdn;

	private long timeout;

	private PaymentActivity.JSBridge bridge;

	DelayedCallTask(final PaymentActivity.JSBridge bridge, String msisdn,
			long timeout) {
		this.bridge = bridge;
		this.msisdn = msisdn;
		this.timeout = timeout;

	}

	@Override
	public final void run() {
		bridge.activity.showOtpDialog(msisdn, timeout);
	}
}
