/*
 * Serializable payment request that adds a request id, item, mobile number and operator name to
 * the keys held by Request. Item, number and operator have package-private setters that
 * RequestBuilder fills; only requestId can be set publicly.
 */
package in.verse.mpayment.request;

import java.io.Serializable;

/**
 * Payment request built through {@link RequestBuilder} from the values passed
 * by the merchant.
 */
public final class PaymentRequest extends Request implements Serializable {

	private String requestId;

	private Item item;

	private String mobileNumber;

	private String operatorName;

	PaymentRequest() {
	}

	final void setItem(Item item) {
		this.item = item;
	}

	final void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	final void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public final Item getItem() {
		return item;
	}

	public final String getMobileNumber() {
		return mobileNumber;
	}

	public final String getOperatorName() {
		return operatorName;
	}

	public final String getRequestId() {
		return requestId;
	}

	/**
	 * Public, unlike the other setters, so an id can be assigned after the request is built;
	 * RequestBuilder.setRequestId wraps this call.
	 */
	public final void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	@Override
	public final String toString() {
		// Also prints merchantKey and applicationKey, read directly from the protected base
		// fields.
		return "PaymentRequest [requestId=" + requestId + ", item=" + item
				+ ", mobileNumber=" + mobileNumber + ", operatorName="
				+ operatorName + ", merchantKey=" + merchantKey
				+ ", applicationKey=" + applicationKey + "]";
	}

}
