/*
 * Fluent builder: getInstance makes a fresh builder around one new PaymentRequest. Each setter
 * writes straight into that request and returns the builder for chaining, and buildRequest hands
 * back the same object.
 */
package in.verse.mpayment.request;

/**
 * Builds {@link PaymentRequest} instances.
 */
public class RequestBuilder {

	private PaymentRequest request = null;

	protected RequestBuilder() {
		this.request = new PaymentRequest();
	}

	public static RequestBuilder getInstance() {
		return new RequestBuilder();
	}

	/**
	 * Static and independent of any builder; it sets the id on the passed request and returns that
	 * same request.
	 */
	public static PaymentRequest setRequestId(PaymentRequest request,
			String requestId) {
		request.setRequestId(requestId);
		return request;
	}

	/**
	 * Returns the live instance, not a copy, so setters called afterwards still change it and
	 * repeated calls return the same object.
	 */
	public PaymentRequest buildRequest() {
		return request;
	}

	public RequestBuilder setCredentials(final String merchantKey,
			final String appKey) {
		request.setMerchantKey(merchantKey);
		request.setApplicationKey(appKey);

		return this;
	}

	public RequestBuilder setItem(final Item item) {
		request.setItem(item);
		return this;
	}

	public RequestBuilder setMobileNumber(final String mobileNumber) {
		request.setMobileNumber(mobileNumber);
		return this;
	}

	public RequestBuilder setOperatorName(final String operatorName) {
		request.setOperatorName(operatorName);
		return this;
	}

}
