package in.verse.mpayment.handler;

import in.verse.mpayment.request.Item;
import in.verse.mpayment.response.FailedPaymentResponse;
import in.verse.mpayment.response.SuccessPaymentResponse;

import java.io.Serializable;

/**
 * Payment interface to implement by the merchants so as to receive callbacks
 * from payment gateway.
 */
public interface IPayyHandler extends Serializable {

	/**
	 * The interface extends Serializable, so implementations and whatever they reference must be
	 * serializable too.
	 */
	void onIPayySuccess(SuccessPaymentResponse response);

	void onIPayyFailure(FailedPaymentResponse response);

	void onIPayyCancel(Item item);
}
