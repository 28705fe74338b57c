/*
 * Dismisses the given dialog when run, but only if it is still showing; otherwise nothing happens.
 */
package in.verse.mpayment;

import android.app.AlertDialog;

final class DialogAutoDismissTask implements Runnable {
	private AlertDialog dialog;

	DialogAutoDismissTask(final PaymentActivity activity,
			final AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
