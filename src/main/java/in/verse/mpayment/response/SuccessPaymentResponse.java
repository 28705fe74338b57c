package in.verse.mpayment.response;

import in.verse.mpayment.request.Item;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Response of a successful payment, built from the decrypted fields of the payment page's answer.
 */
public final class SuccessPaymentResponse implements Serializable {

	private final String requestId;

	private final Item item;

	private final String cc;

	private final Long transactionId;

	private final Date date;

	private final BigDecimal amount;

	private final String currency;

	public SuccessPaymentResponse(String requestId, Item item, String cc,
			Long transactionId, Date date, BigDecimal amount, String currency) {
		this.requestId = requestId;
		this.item = item;
		this.cc = cc;
		this.transactionId = transactionId;
		this.date = date;
		this.amount = amount;
		this.currency = currency;
	}

	@Override
	public final String toString() {
		return "SuccessPaymentResponse [requestId=" + requestId + ", item="
				+ item + ", cc=" + cc + ", transactionId=" + transactionId
				+ ", date=" + date + ", amount=" + amount + ", currency="
				+ currency + "]";
	}

}
