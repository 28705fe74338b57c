package mp.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.EditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import mp.lib.model.Action;
import mp.lib.model.ActionFactory;
import mp.lib.model.PaymentRequest;

import org.xmlpull.v1.XmlPullParser;

/**
 * Shows a message with OK and Cancel; the answer ("ok" or "cancel") becomes the payment's
 * "response" parameter, and the dialog's triggers are executed on it.
 */
public class DialogAction extends Action {

	public final String title, message;
	public final List triggers = new ArrayList();

	/**
	 * Reads the {@code <action type="ui_dialog">} element and its {@code <trigger>} children,
	 * up to the element's end tag.
	 */
	public DialogAction(XmlPullParser xpp) throws Exception {
		super(xpp.getAttributeValue(null, "name"));
		title = xpp.getAttributeValue(null, "title");
		message = xpp.getAttributeValue(null, "message");
		for (int depth = xpp.getDepth(), event = xpp.next(); event != XmlPullParser.END_TAG
				|| xpp.getDepth() > depth; event = xpp.next()) {
			if (event == XmlPullParser.START_TAG && "trigger".equalsIgnoreCase(xpp.getName()))
				triggers.add(ActionFactory.createTriggerAction(xpp));
		}
	}

	public DialogAction(Bundle b) {
		super(b.getString(BUNDLE_KEY + "NAME"));
		title = b.getString(BUNDLE_KEY + "TITLE");
		message = b.getString(BUNDLE_KEY + "MESSAGE");
	}

	@Override
	public void execute(Context context, SQLiteDatabase db, PaymentRequest payment, Map params) throws Exception {
		params.put("response", show(context, title, message, 0, null) ? "ok" : "cancel");
		for (Iterator it = triggers.iterator(); it.hasNext();)
			((Action) it.next()).execute(context, db, payment, params);
	}

	/**
	 * Shows a dialog on the activity and waits for the user's answer.
	 * 
	 * @param text null for no input field; else the field's text, given and returned in [0]
	 * @return true for OK
	 */
	static boolean show(Context context, final String title, final String message, final int inputType,
			final String[] text) throws Exception {
		if (!(context instanceof Activity))
			throw new IOException("a dialog needs an activity");
		final Activity activity = (Activity) context;
		final CountDownLatch answered = new CountDownLatch(1);
		final boolean[] ok = new boolean[1];
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final EditText input = text == null ? null : new EditText(activity);
				if (input != null) {
					input.setInputType(inputType);
					input.setText(text[0]);
				}
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ok[0] = which == DialogInterface.BUTTON_POSITIVE;
						if (input != null)
							text[0] = input.getText().toString();
						answered.countDown();
					}
				};
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setView(input)
						.setCancelable(false).setPositiveButton(android.R.string.ok, listener)
						.setNegativeButton(android.R.string.cancel, listener).show();
			}
		});
		answered.await();
		return ok[0];
	}
}
