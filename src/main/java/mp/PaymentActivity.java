package mp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;

import mp.lib.DatabaseHelper;
import mp.lib.PaymentException;
import mp.lib.PaymentResult;
import mp.lib.SdkLog;
import mp.lib.model.ExtendedPaymentProcessor;
import mp.lib.model.HttpRequestAction;
import mp.lib.model.ProcessorListener;
import mp.lib.model.ServiceFetchListener;
import mp.lib.model.ServiceFetcher;
import mp.lib.model.ServiceFetcherListener;
import mp.lib.model.ServiceInfo;

/**
 * Runs one payment of a {@link PaymentRequest}: fetches the service, runs the payment with its
 * actions through an {@link ExtendedPaymentProcessor}, and finishes with RESULT_OK and the
 * billing status ({@link PaymentResponse}); a failed fetch gives status 3.
 */
public class PaymentActivity extends Activity implements ServiceFetcher.Callback, ProcessorListener {

	static final String BUNDLE_VERSION = "1";

	private volatile ExtendedPaymentProcessor processor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent request = getIntent();
		TextView view = new TextView(this);
		view.setText(request.getStringExtra(PaymentRequest.EXTRA_DISPLAY_STRING));
		view.setCompoundDrawablesWithIntrinsicBounds(request.getIntExtra(PaymentRequest.EXTRA_ICON, 0), 0, 0, 0);
		setContentView(view);

		final ServiceFetchListener fetcher = new ServiceFetcherListener(this, this);
		new Thread() {
			@Override
			public void run() {
				fetcher.onServiceFetch(PaymentActivity.this, request.getStringExtra(PaymentRequest.EXTRA_SERVICE_ID),
						BUNDLE_VERSION);
			}
		}.start();
	}

	@Override
	public void onServiceFetched(ServiceInfo service) {
		Intent request = getIntent();
		ExtendedPaymentProcessor p = new ExtendedPaymentProcessor();
		p.initialize(this, new DatabaseHelper(this));
		p.setService(service);
		p.setParam("service_id", request.getStringExtra(PaymentRequest.EXTRA_SERVICE_ID));
		p.setParam("app_secret", request.getStringExtra(PaymentRequest.EXTRA_APP_SECRET));
		p.setParam("product_name", request.getStringExtra(PaymentRequest.EXTRA_PRODUCT_NAME));
		p.setParam("consumable", String.valueOf(request.getBooleanExtra(PaymentRequest.EXTRA_CONSUMABLE, false)));
		for (Iterator it = service.getActions().iterator(); it.hasNext();)
			p.handleAction((mp.lib.model.Action) it.next());
		p.setProcessorListener(this);
		processor = p;
		mp.lib.model.PaymentRequest payment = new mp.lib.model.PaymentRequest(service);
		p.startPayment(payment, Collections.singletonMap("payment_code", payment.getPaymentCode()));
	}

	@Override
	public void onServiceFetchFailed(IOException ex) {
		SdkLog.warnWithCause("Service fetch failed", ex);
		finishWithStatus(3);
	}

	@Override
	public void onPaymentComplete(mp.lib.model.PaymentRequest payment) {
		finishWithStatus(payment.getBillingStatus());
	}

	@Override
	public void onActionResult(HttpRequestAction action, mp.lib.model.PaymentRequest payment, int response) {
		SdkLog.Debug.log("Action " + action.name + ": billing status " + payment.getBillingStatus());
	}

	@Override
	public void onPaymentResult(PaymentResult result) {
	}

	@Override
	public void onPaymentError(PaymentException exception) {
		SdkLog.warnWithCause("Payment error", exception);
	}

	private void finishWithStatus(final int status) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setResult(RESULT_OK, new Intent().putExtra(PaymentResponse.EXTRA_BILLING_STATUS, status));
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (processor != null)
			processor.shutdown();
		super.onDestroy();
	}
}
