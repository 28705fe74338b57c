/*
 * Each payment keeps its service and reads price, currency, price code, opt-in type and credit
 * multiplier from it on every call; only the billing status changes after construction.
 */
package mp.lib.model;

import java.util.UUID;

/**
 * One payment of a service: its code, price and billing status (1 pending, 2 billed, 3 failed).
 */
public class PaymentRequest {

	private final ServiceInfo service;
	/**
	 * Both set once at construction: a random UUID string and the creation time in epoch
	 * milliseconds.
	 */
	private final String paymentCode = UUID.randomUUID().toString();
	private final long startTime = System.currentTimeMillis();
	/**
	 * volatile so a status ActionThread writes on its own thread is seen by readers on other
	 * threads; it starts at 1, pending.
	 */
	private volatile int billingStatus = 1;

	public PaymentRequest(ServiceInfo service) {
		this.service = service;
	}

	public int getBillingStatus() {
		return billingStatus;
	}

	public void setBillingStatus(int billingStatus) {
		this.billingStatus = billingStatus;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getPaymentCode() {
		return paymentCode;
	}

	public int getOptinType() {
		return service.optinType;
	}

	public int getCreditsMultiplier() {
		return service.creditsMultiplier;
	}

	public String getPrice() {
		return service.price;
	}

	public String getCurrency() {
		return service.currency;
	}

	public String getPriceCode() {
		return service.priceCode;
	}
}
