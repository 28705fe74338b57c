package mp.lib.model;

import mp.lib.PaymentException;
import mp.lib.PaymentResult;

/**
 * This interface is used by interested parties for receiving notifications
 * about the processing's state.
 * 
 */
public interface ProcessorListener {
	
	/**
	 * Notification about the state of the purchase request.
	 * 
	 * @param payment the {@link PaymentRequest} object that has been processed.
	 */
	public void onPaymentComplete(PaymentRequest payment);
	
	/**
	 * Notification about a process or payment action's state. <b>This is not a result yet</b>
	 * 
	 * @param action the {@link HttpRequestAction} that has been processed.
	 * @param payment the {@link PaymentRequest} object that has been processed.
	 * @param response the response type
	 */
	public void onActionResult(HttpRequestAction action, PaymentRequest payment, int response);
	
	/**
	 * Notification about the result of the processing. 
	 * 
	 * @param result the {@link PaymentResult} of the processing
	 */
	public void onPaymentResult(PaymentResult result);

	/**
	 * Notification that there was an error in the processing. 
	 * 
	 * @param exception the {@link PaymentException} exception.
	 */
	public void onPaymentError(PaymentException exception);
}
