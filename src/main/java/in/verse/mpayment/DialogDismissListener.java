/*
 * Click listener that dismisses its dialog on every click, with no check on whether it is still
 * showing.
 */
package in.verse.mpayment;

import android.app.AlertDialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {

	private AlertDialog dialog;

	DialogDismissListener(final PaymentActivity activity,
			final AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
	}

}
