/*
 * Passes the WebView's page-loading progress, a value from 0 to 100, unchanged to the activity's
 * setDialogProgress on every change.
 */
package in.verse.mpayment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PaymentChromeClient extends WebChromeClient {

	private PaymentActivity activity;

	PaymentChromeClient(final PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		activity.setDialogProgress(newProgress);
	}
}
