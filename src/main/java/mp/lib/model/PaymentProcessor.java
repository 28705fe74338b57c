package mp.lib.model;

import android.content.Context;

import java.util.Map;

import mp.lib.DatabaseHelper;

/**
 * A processor is initialized with a context and database, given its service and actions, then
 * started. Shutdown releases what initialize opened.
 */
public interface PaymentProcessor {

	/**
	 * Shuts down and cleans processor's state.
	 */
	public void shutdown();
	
	/**
	 * Sets the context and the database helper of the processor.
	 * @param context Android's context
	 * @param dbHelper the database helper
	 */
	public void initialize(Context context, DatabaseHelper dbHelper);
	
	/**
	 * Sets a property of the processor
	 * @param key the property's name
	 * @param value the property's value
	 */
	public void setParam(String key, String value);
	
	/**
	 * Handles the execution of the action.
	 * @param action the action to execute
	 */
	public void handleAction(Action action);
	
	/**
	 * Sets the {@link ServiceInfo}.
	 * @param service the {@code ServiceInfo}
	 */
	public void setService(ServiceInfo service);
	
	/**
	 * Starts the payment.
	 * @param payment the payment data object
	 * @param params parameters required for purchase
	 */
	public void startPayment(PaymentRequest payment, Map params);
	
	/**
	 * Set the listener which will be notified if the processor finished processing the payment.
	 * @param listener
	 */
	public void setProcessorListener(ProcessorListener listener);
}
