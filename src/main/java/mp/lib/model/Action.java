/*
 * Base of the steps a service runs: subclasses implement execute and share the name and parameter
 * list their XML or Bundle constructors fill; ActionThread passes one mutable params map to every
 * action in turn, so one action's output, such as a response, is the next one's input.
 */
package mp.lib.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * One step of a payment, as a service definition names it. The {@link ActionThread}
 * executes a processor's actions in order.
 */
public abstract class Action {

	/** Prefix of the keys of an action given as a {@code Bundle}. */
	public static final String BUNDLE_KEY = "com.fortumo.android.bundle.";

	public final String name;
	/**
	 * Raw list of Parameter objects in the order added, which is the order HttpRequestAction sends
	 * them.
	 */
	public final List parameters = new ArrayList();

	protected Action(String name) {
		this.name = name;
	}

	public void addParameter(Parameter parameter) {
		parameters.add(parameter);
	}

	/**
	 * Executes the action.
	 * 
	 * @param context the processor's context
	 * @param db the processor's database
	 * @param payment the payment; the action may set its billing status
	 * @param params the payment's parameters; the action may add to them
	 */
	public abstract void execute(Context context, SQLiteDatabase db, PaymentRequest payment, Map params)
			throws Exception;

	/**
	 * A named value of an action. The payment's parameter of the same name overrides the
	 * value; a required one must have a value, and the value must match the pattern if any.
	 */
	public static class Parameter {

		/**
		 * value is the definition's default; required and pattern are checked against whichever
		 * value is finally used.
		 */
		public final String name, value;
		public final boolean required;
		public final Pattern pattern;

		public Parameter(String name, String value, boolean required, Pattern pattern) {
			this.name = name;
			this.value = value;
			this.required = required;
			this.pattern = pattern;
		}
	}
}
