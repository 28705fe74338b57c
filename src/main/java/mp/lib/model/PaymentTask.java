/*
 * Runnable started by BasePaymentProcessor.startPayment for one payment. It waits on the
 * processor's timeout lock unless the payment has already succeeded or failed, then adjusts a
 * pending opt-in payment's status. Finally it removes the payment from the shared running list,
 * logs analytics and notifies the processor's listener.
 */
package mp.lib.model;

import mp.MpUtils;
import mp.lib.SdkLog;

class PaymentTask implements Runnable {
	
	final BasePaymentProcessor processor;
	final PaymentRequest payment;
	
	PaymentTask(BasePaymentProcessor processor, PaymentRequest payment) {
		this.processor = processor;
		this.payment = payment;
	}

	@Override
	public void run() {
		try {
			boolean paymentSuccessful = (payment.getBillingStatus() == 2); 
			boolean paymentFailed = (payment.getBillingStatus() == 3);
			// Statuses 2 and 3 are final, so the wait is skipped. Any other status blocks until
			// the lock times out, shutdown releases it, or the thread is interrupted.
			if (!paymentSuccessful && !paymentFailed) {
				try {
					/*
					 * Block thread and wait for the timeout to finish or
					 * thread to be interrupted.
					 */
					processor.timeout.await();
				} catch (Exception ex) {
					SdkLog.Debug.logWithCause("Waiting thread was interrupted.", ex);
				}
			}
			// A pending payment with opt-in type 1 becomes failed (3) only when payment broadcasts
			// are disabled and the service's billing type is 0.
			if(payment.getOptinType() == 1 && payment.getBillingStatus() == 1) {
				if(!MpUtils.isPaymentBroadcastEnabled(processor.context)
						&& processor.service.getBillingType() == 0) {
					SdkLog.warn("Double optin message was not sent, payment status overridden to MESSAGE_STATUS_FAILED");
					payment.setBillingStatus(3);
				} 
			} else {
				if(payment.getOptinType() == 3) {
					SdkLog.Debug.log("Double optin message was optional, and there was no opt-in message sent");
				}
			}
			synchronized (BasePaymentProcessor.runningPayments) {
				BasePaymentProcessor.runningPayments.remove(payment);
			}
			
			processor.logPaymentStats(payment, processor.service);
			
			if (processor.listener != null) {
				processor.listener.onPaymentComplete(this.payment);
			}
			
			SdkLog.Debug.log("Payment completed with billingstatus: " + payment.getBillingStatus());
			SdkLog.Debug.log("Time taken: "
					+ (System.currentTimeMillis() - payment.getStartTime()) + "ms");
		} catch (Exception e) {
			
			// The listener is notified even when processing throws, and interruptions are not
			// logged as errors.
			if (processor.listener != null) {
				processor.listener.onPaymentComplete(this.payment);
			}
			if (!(e instanceof InterruptedException)) {
				SdkLog.logException(e);
			}
		}
	}
}
