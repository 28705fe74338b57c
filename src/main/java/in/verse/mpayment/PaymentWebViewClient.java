/*
 * Links WebView page events to the activity's progress and retry UI. Each resource load shows the
 * progress dialog, and a finished page dismisses it. A load error dismisses the dialog and opens
 * the retry screen for the stored request.
 */
package in.verse.mpayment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.verse.mpayment.request.PaymentRequest;

final class PaymentWebViewClient extends WebViewClient {

	private PaymentActivity activity;

	private PaymentRequest request;

	PaymentWebViewClient(final PaymentActivity activity,
			final PaymentRequest request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public final void onLoadResource(WebView view, String url) {

		activity.showProgressDialog();

		super.onLoadResource(view, url);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		activity.dismissProgressDialog();
		super.onPageFinished(view, url);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		activity.dismissProgressDialog();
		activity.showRetryScreen(request);
	}

}
