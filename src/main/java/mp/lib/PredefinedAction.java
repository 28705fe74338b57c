package mp.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mp.lib.model.Action;
import mp.lib.model.ActionFactory;
import mp.lib.model.PaymentRequest;
import mp.lib.model.ServiceInfo;

/**
 * A named group of actions, executed in order.
 */
public class PredefinedAction extends Action {

	public final List actions;

	public PredefinedAction(String name, List actions) {
		super(name);
		this.actions = actions;
	}

	/**
	 * Reads the nested actions from the {@code Bundle}s listed under the ACTIONS key.
	 */
	public PredefinedAction(Context context, ServiceInfo ms, Bundle b) {
		this(b.getString(BUNDLE_KEY + "NAME"), new ArrayList());
		ArrayList nested = b.getParcelableArrayList(BUNDLE_KEY + "ACTIONS");
		if (nested != null)
			for (Iterator it = nested.iterator(); it.hasNext();)
				actions.add(ActionFactory.createAction(context, ms, (Bundle) it.next()));
	}

	@Override
	public void execute(Context context, SQLiteDatabase db, PaymentRequest payment, Map params) throws Exception {
		for (Iterator it = actions.iterator(); it.hasNext();) {
			Action action = (Action) it.next();
			if (action != null)
				action.execute(context, db, payment, params);
		}
	}
}
