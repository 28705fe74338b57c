package mp.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.util.Map;

import mp.lib.model.Action;
import mp.lib.model.PaymentRequest;

/**
 * Sets the payment's billing status (1 pending, 2 billed, 3 failed).
 */
public class PaymentAction extends Action {

	public final String status;

	public PaymentAction(String name, String status) {
		super(name);
		this.status = status;
	}

	public PaymentAction(Bundle b) {
		this(b.getString(BUNDLE_KEY + "NAME"), b.getString(BUNDLE_KEY + "STATUS"));
	}

	@Override
	public void execute(Context context, SQLiteDatabase db, PaymentRequest payment, Map params) {
		payment.setBillingStatus(Integer.parseInt(status));
	}
}
