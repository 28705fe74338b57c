package in.verse.mpayment.response;

import in.verse.mpayment.request.Item;

import java.io.Serializable;

/**
 * Response of a failed payment, built from the decrypted fields of the payment page's answer or
 * from a local error.
 */
public final class FailedPaymentResponse implements Serializable {

	private final String requestId;

	private final Item item;

	private final String cc;

	private final String tf;

	private final String errorCode;

	private final String errorMessage;

	public FailedPaymentResponse(String requestId, Item item, String cc,
			String tf, String errorCode, String errorMessage) {
		this.requestId = requestId;
		this.item = item;
		this.cc = cc;
		this.tf = tf;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public final String toString() {
		return "FailedPaymentResponse [requestId=" + requestId + ", item="
				+ item + ", cc=" + cc + ", tf=" + tf + ", errorCode="
				+ errorCode + ", errorMessage=" + errorMessage + "]";
	}

}
