/*
 * A status trigger in the action chain: it reads the response an earlier action left in the shared
 * parameters and, on a match, sets the status from its own name.
 */
package mp.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.util.Map;
import java.util.regex.Pattern;

import mp.lib.model.Action;
import mp.lib.model.PaymentRequest;
import mp.lib.model.ServiceInfo;

/**
 * When the last response (the payment's "response" parameter: a server's answer, or the
 * button a dialog's user chose) contains a match of the pattern, the payment gets the billing
 * status that the trigger's type names.
 */
public class TriggerAction extends Action {

	public final String pattern;

	/**
	 * @param type the billing status to set
	 * @param pattern the regular expression to look for
	 */
	public TriggerAction(String type, String pattern) {
		super(type);
		this.pattern = pattern;
	}

	public TriggerAction(Context context, ServiceInfo ms, Bundle b) {
		// The bundle keys are BUNDLE_KEY plus NAME and PATTERN; the name holds the status number.
		this(b.getString(BUNDLE_KEY + "NAME"), b.getString(BUNDLE_KEY + "PATTERN"));
	}

	@Override
	public void execute(Context context, SQLiteDatabase db, PaymentRequest payment, Map params) {
		String response = (String) params.get("response");
		// find looks for the pattern anywhere in the response, so "OK" matches "STATUS OK"; a name
		// that is not a number makes parseInt throw, which ActionThread turns into billing status
		// 3.
		if (response != null && Pattern.compile(pattern).matcher(response).find())
			payment.setBillingStatus(Integer.parseInt(name));
	}
}
