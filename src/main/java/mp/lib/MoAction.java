package mp.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.telephony.SmsManager;

import java.util.Map;

import mp.lib.model.Action;
import mp.lib.model.PaymentRequest;
import mp.lib.model.ServiceInfo;

/**
 * Sends the payment's message (MO SMS) to the short code.
 */
public class MoAction extends Action {

	public final String shortcode, content;

	public MoAction(String name, String shortcode, String content) {
		super(name);
		this.shortcode = shortcode;
		this.content = content;
	}

	public MoAction(Context context, ServiceInfo ms, Bundle b) {
		this(b.getString(BUNDLE_KEY + "NAME"), b.getString(BUNDLE_KEY + "SHORTCODE"),
				b.getString(BUNDLE_KEY + "CONTENT"));
	}

	@Override
	public void execute(Context context, SQLiteDatabase db, PaymentRequest payment, Map params) {
		SmsManager.getDefault().sendTextMessage(shortcode, null, content, null, null);
	}
}
