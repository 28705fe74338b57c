package mp;

import android.content.Intent;

/**
 * The result of {@link PaymentActivity}: the billing status, 1 pending, 2 billed, 3 failed.
 */
public class PaymentResponse {

	static final String EXTRA_BILLING_STATUS = "mp.BILLING_STATUS";

	private final int billingStatus;

	public PaymentResponse(Intent data) {
		billingStatus = data.getIntExtra(EXTRA_BILLING_STATUS, 0);
	}

	public int getBillingStatus() {
		return billingStatus;
	}
}
