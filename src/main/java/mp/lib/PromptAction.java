package mp.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;

import java.util.Map;
import java.util.regex.Pattern;

import mp.lib.model.Action;
import mp.lib.model.PaymentRequest;
import mp.lib.model.ServiceInfo;

/**
 * Asks the user for a value (e.g. a phone number) and keeps it as the payment parameter
 * named by "param"; a value that doesn't match the pattern is asked again, with the error
 * label when display_error is "true". A remembered value is saved in the database and offered
 * the next time. Cancel fails the payment.
 */
public class PromptAction extends Action {

	public final String param, pattern, label, errorLabel, displayError;
	public final boolean remember;
	public final int inputType;

	public PromptAction(String name, String param, String pattern, String label, String errorLabel,
			String displayError, boolean remember, int inputType) {
		super(name);
		this.param = param;
		this.pattern = pattern;
		this.label = label;
		this.errorLabel = errorLabel;
		this.displayError = displayError;
		this.remember = remember;
		this.inputType = inputType;
	}

	public PromptAction(Context context, ServiceInfo ms, Bundle b) {
		this(b.getString(BUNDLE_KEY + "NAME"), b.getString(BUNDLE_KEY + "PARAM"),
				b.getString(BUNDLE_KEY + "PATTERN"), b.getString(BUNDLE_KEY + "LABEL"),
				b.getString(BUNDLE_KEY + "ERROR_LABEL"), b.getString(BUNDLE_KEY + "DISPLAY_ERROR"),
				b.getBoolean(BUNDLE_KEY + "REMEMBER", true),
				b.getInt(BUNDLE_KEY + "INPUT_TYPE", InputType.TYPE_CLASS_TEXT));
	}

	@Override
	public void execute(Context context, SQLiteDatabase db, PaymentRequest payment, Map params) throws Exception {
		String[] text = { remember ? DatabaseHelper.getParam(db, param) : null };
		String message = label;
		while (true) {
			if (!DialogAction.show(context, name, message, inputType, text)) {
				payment.setBillingStatus(3);
				return;
			}
			if (pattern == null || Pattern.matches(pattern, text[0]))
				break;
			if (Boolean.parseBoolean(displayError))
				message = errorLabel;
		}
		params.put(param, text[0]);
		if (remember)
			DatabaseHelper.saveParam(db, param, text[0]);
	}
}
