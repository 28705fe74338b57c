/*
 * On a click, reports a network failure for the stored request and closes the activity. It builds
 * a failure response, passes it to any handler found in the launching intent, then returns the
 * same response as the activity's failure result.
 */
package in.verse.mpayment;

import android.content.Intent;
import android.view.View;

import in.verse.mpayment.handler.IPayyHandler;
import in.verse.mpayment.request.PaymentRequest;
import in.verse.mpayment.response.FailedPaymentResponse;

final class NetworkFailureListener implements View.OnClickListener {

	private PaymentActivity activity;

	private PaymentRequest request;

	NetworkFailureListener(final PaymentActivity activity,
			final PaymentRequest request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public final void onClick(View v) {

		// The error codes and message are fixed; only the request id and item come from the
		// request.
		FailedPaymentResponse response = new FailedPaymentResponse(request
				.getRequestId(), request.getItem(), "", "NE", "NE000001",
				"Network Failure. Please check your internet connection.");
		final Intent result = new Intent();

		final IPayyHandler payyHandler = (IPayyHandler) activity
				.getIntent().getSerializableExtra("IPAYY_HANDLER");
		if (payyHandler != null) {
			payyHandler.onIPayyFailure(response);
		}

		result.putExtra(PaymentService.FAILED_PAYMENT_RESPONSE, response);
		// The result has to be set before finish() for the launching caller to receive it.
		activity.setResult(PaymentService.RESULT_FAILURE, result);
		activity.finish();
	}
}
