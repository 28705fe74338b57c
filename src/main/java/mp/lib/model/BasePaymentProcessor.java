/*
 * Shared base for payment processors. initialize stores the context and opens the database, then
 * calls the subclass onStart hook. startPayment records the request in a list shared by every
 * processor and runs a PaymentTask on a new thread. That task blocks on the timeout field until
 * the wait expires or is released, then reports through the listener and logPaymentStats. shutdown
 * calls onStop, releases the timeout lock and interrupts both threads.
 */
package mp.lib.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mp.Analytics;
import mp.lib.DatabaseHelper;
import mp.lib.DeviceUtils;
import mp.lib.SdkLog;
import mp.lib.TimeoutLock;

public abstract class BasePaymentProcessor implements PaymentProcessor {

	// by default the processor should timeout after 60 seconds
	protected TimeoutLock timeout; 
	protected ServiceInfo service;
	protected volatile HttpRequestAction request;
	protected Context context;
	protected ProcessorListener listener;
	/**
	 * This list is static, so all processor instances share it. Every add and remove here and in
	 * PaymentTask synchronizes on the list itself.
	 */
	protected static List runningPayments = new LinkedList();
	protected SQLiteDatabase database;
	protected Thread processingThread = null;
	protected Thread waitThread = null;
	private DatabaseHelper dbHelper;
	
	public BasePaymentProcessor() {
		
		// 60000 ms is only the starting value; startPayment replaces this lock for each payment.
		timeout = new TimeoutLock(60000L);
		listener = null;
	}
	
	/**
	 * Called first when the processor is shut down.
	 */
	protected abstract void onStop();

	/**
	 * Called at the end of initialization.
	 */
	protected abstract void onStart();
	
	@Override
	public final void setProcessorListener(ProcessorListener listener) {
		
		this.listener = listener;
	}

	@Override
	public final void initialize(Context c, DatabaseHelper dbHelper) {
		
		this.dbHelper = dbHelper;
		context = c;
		// The database is opened only when there is none yet or the previous one was closed, so
		// repeated initialize calls reuse an open connection.
		if(database == null || !database.isOpen())
		{
			database = dbHelper.openDatabase();
		}
		
		onStart();
	}
	

	@Override
	public final void setService(ServiceInfo service) {
		
		SdkLog.Debug.log("BasePaymentProcessor.setService " + (service == null ? null : service.getName()));
		this.service = service;
	}

	@Override
	public void handleAction(Action action) {
		
	}
	
	@Override
	public void startPayment(PaymentRequest payment, Map params) {
		
		SdkLog.Debug.log("Starting payment, sending message");
		synchronized (runningPayments) {
			runningPayments.add(payment);
		}

		// This is only a warning. A second payment still starts its own thread, and the field then
		// refers only to the newest one.
		if(processingThread != null && processingThread.isAlive()) {
			SdkLog.Debug.warn("By now processor doesn't support concurent payment");
		}
		
		// The timeout is replaced before the thread starts, so the new PaymentTask waits on this
		// lock. The service's timeout is multiplied by 1000, so 90 gives a 90000 ms wait.
		if (service == null)
		{
			timeout = new TimeoutLock(60000L);
			SdkLog.Debug.error("Service is null");
		}
		else timeout = new TimeoutLock(service.getPaymentTimeout() * 1000L);
		processingThread = new Thread(new PaymentTask(this, payment));
		processingThread.start();
	}

	
	@Override
	public final void shutdown() {
		
		onStop();
		if(request != null)
			request.cancel();
		
		try {
			
			// Releasing the lock wakes a PaymentTask blocked in await, so it can finish before the
			// join below, which waits at most 500 ms.
			timeout.release();
			if(waitThread != null)
				waitThread.interrupt();
			if (processingThread != null)
			{
				processingThread.interrupt();
				processingThread.join(500L);
			}
		} catch (Exception ex) {

		}
		
		// dbHelper is set only by initialize, so shutdown expects initialize to have run first.
		dbHelper.close();
		context = null;
	}
	
	void logPaymentStats(final PaymentRequest payment, ServiceInfo service)
	{
		// The elapsed time uses integer division: 37500 ms gives 37500 / 10000 = 3, stored as
		// "30".
		Map map = new HashMap();
		int status = payment.getBillingStatus();
		// elapsed time, rounded down to 10 seconds
		map.put("time",
				String.valueOf(10L * ((System.currentTimeMillis() - payment.getStartTime()) / 10000L)));
		map.put("Double opt-in", Boolean.toString(payment.getOptinType() != 0));
		// The payment code is set as a global Analytics property rather than placed in the event
		// map.
		Analytics.setProperty("payment code", payment.getPaymentCode());
		map.put("credits multiplier", String.valueOf(payment.getCreditsMultiplier()));
		// Opt-in type 0 leaves out the status entry. A successful payment (status 2) with opt-in
		// type 3 records 0, and every other case records the opt-in type itself.
		if (payment.getOptinType() != 0) {
			if (status == 2
					&& payment.getOptinType() == 3) {
				map.put("Double opt-in status",
						Integer.toString(0));
			} else {
				map.put("Double opt-in status",
						Integer.toString(payment.getOptinType()));
			}
		}
		map.put("price", payment.getPrice() + payment.getCurrency());
		map.put("pricecode", payment.getPriceCode());
		map.put("user id", DeviceUtils.getUserId(context));
		
		// Statuses other than 1, 2 and 3 log no event.
		switch (status) {
		case 1:
			Analytics.logEvent("Purchase pending", map);
			break;
		case 2:
			Analytics.logEvent("Purchase successful", map);
			break;
		case 3:
			Analytics.logEvent("Purchase failed", map);
			break;
		default:
			break;
		}
	}
}
