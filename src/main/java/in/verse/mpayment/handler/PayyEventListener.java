/*
 * Declares callbacks for a successful, failed or cancelled payment. Cancel receives only the Item,
 * while success and failure each receive a response object.
 */
package in.verse.mpayment.handler;

import in.verse.mpayment.request.Item;
import in.verse.mpayment.response.FailedPaymentResponse;
import in.verse.mpayment.response.SuccessPaymentResponse;

import java.io.Serializable;

public interface PayyEventListener extends Serializable {
	void onIPayySuccess(SuccessPaymentResponse response);

	void onIPayyFailure(FailedPaymentResponse response);

	void onIPayyCancel(Item item);

}
