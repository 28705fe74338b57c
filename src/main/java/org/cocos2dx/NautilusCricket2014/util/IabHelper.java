/*
 * State moves from startSetup (bind, then checkBillingSupported sets mSetupDone) through
 * launchPurchaseFlow, which stores one pending purchase, to handleActivityResult, which the caller
 * must feed its activity results. queryInventoryAsync and consumeAsync need setup done, run on a
 * fresh thread and post back through mHandler. dispose unbinds and sets mDisposed, after which
 * posted listeners are skipped and a pending purchase result is no longer matched. Every outcome
 * reaches a listener as an IabResult whose code is either the service's (0 and up) or the helper's
 * (-1001 to -1008).
 */
package org.cocos2dx.NautilusCricket2014.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import com.android.vending.billing.IInAppBillingService;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;

/**
 * In-app billing through Google Play's billing service (API version 3). The helper binds to the service, asks which
 * items are owned and what the items cost, gets a buy intent and starts it for a result, reads the purchase that the
 * result carries, checks its signature (SHA1withRSA) with the app's base64 public key, and consumes purchases.
 * A purchase whose signature does not verify with the key is refused.
 * Inventory queries and consumption call the service on a worker thread; their listeners run on the main thread.
 */
public class IabHelper {
	// Response codes of the billing service
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * Also used by the helper itself when the service cannot be bound or is missing.
	 */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	// The helper's own result codes
	public static final int IAB_REMOTE_ERROR = -1001;
	public static final int IAB_BAD_RESPONSE = -1002;
	public static final int IAB_SIGNATURE_REFUSED = -1003;
	public static final int IAB_LAUNCH_FAILED = -1004;
	public static final int IAB_CANCELED = -1005;
	public static final int IAB_NOT_SET_UP = -1006;
	public static final int IAB_NOT_CONSUMABLE = -1007;
	public static final int IAB_SUBSCRIPTIONS_UNAVAILABLE = -1008;

	/**
	 * Indexed by service code 0 to 8; describe maps helper codes to HELPER_RESPONSES by their
	 * distance below -1001.
	 */
	private static final String[] SERVICE_RESPONSES = { "OK", "User Canceled", "Service Unavailable",
			"Billing Unavailable", "Item Unavailable", "Developer Error", "Error", "Item Already Owned",
			"Item Not Owned" };
	private static final String[] HELPER_RESPONSES = { "Remote exception", "Bad response from the billing service",
			"Signature not verified", "Could not start the buy flow", "Purchase canceled", "Billing is not set up",
			"Item cannot be consumed", "Subscriptions unavailable" };

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	static final int API_VERSION = 3;
	static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	static final String VENDING_PACKAGE = "com.android.vending";
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String ITEM_ID_LIST = "ITEM_ID_LIST";
	static final String DETAILS_LIST = "DETAILS_LIST";
	static final String BUY_INTENT = "BUY_INTENT";
	static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	String mDebugTag = "IabHelper";
	boolean mDebugLog = false;
	Context mContext;
	String mSignatureBase64;
	/**
	 * Bound to the main looper, so every async listener runs on the main thread.
	 */
	final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Set when the service connects and cleared on disconnect or dispose.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * True only after checkBillingSupported succeeded; false again after a disconnect or dispose,
	 * which makes purchase, query and consume report IAB_NOT_SET_UP.
	 */
	boolean mSetupDone = false;
	/**
	 * One-way: once set, results posted to the main thread are dropped and setup cannot start
	 * again.
	 */
	boolean mDisposed = false;
	boolean mSubscriptionsSupported = false;

	// The purchase in progress
	int mRequestCode;
	String mPurchasingItemType;
	/**
	 * Only one purchase is tracked at a time; a later launch overwrites the request code, type and
	 * listener of an earlier one still open.
	 */
	OnIabPurchaseFinishedListener mPurchaseListener;

	/** @param base64PublicKey the app's public key (base64 X.509) that each purchase's signature must verify with */
	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context keeps the helper from holding on to an activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/** Binds to the billing service; the listener hears whether in-app billing (API 3) is supported. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// Setup runs once per helper; a disposed helper cannot be reused.
		if (mSetupDone || mDisposed)
			throw new IllegalStateException("IAB helper is already set up or disposed.");
		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				// Cleared so later calls report not set up until the service connects again.
				mService = null;
				mSetupDone = false;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (mDisposed)
					return;
				mService = IInAppBillingService.Stub.asInterface(service);
				// Runs on the main thread, so the billing-support checks are service calls made
				// there; a later reconnect calls the listener again.
				listener.onIabSetupFinished(checkBillingSupported());
			}
		};
		Intent serviceIntent = new Intent(BIND_ACTION).setPackage(VENDING_PACKAGE);
		// When bindService returns false, the listener hears at once, from inside startSetup.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE))
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
	}

	IabResult checkBillingSupported() {
		if (mService == null)
			return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
		String packageName = mContext.getPackageName();
		try {
			// Only in-app support is required; subscription support is checked afterwards and just
			// recorded.
			int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
			if (response != BILLING_RESPONSE_RESULT_OK)
				return new IabResult(response, "Error checking for billing v3 support.");
			mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, packageName,
					ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
			logDebug("In-app billing v3 supported; subscriptions " + (mSubscriptionsSupported ? "" : "NOT ") + "supported.");
			mSetupDone = true;
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
		} catch (RemoteException e) {
			return new IabResult(IAB_REMOTE_ERROR, "RemoteException while setting up in-app billing.");
		}
	}

	/** Unbinds from the billing service; the helper is not used after this. */
	public void dispose() {
		logDebug("Disposing.");
		mSetupDone = false;
		mDisposed = true;
		mPurchaseListener = null;
		if (mServiceConn != null) {
			logDebug("Unbinding from service.");
			// The fields are cleared before unbindService, so nothing uses the service once
			// unbinding begins.
			ServiceConnection conn = mServiceConn;
			mServiceConn = null;
			mService = null;
			mContext.unbindService(conn);
		}
	}

	public boolean subscriptionsSupported() {
		return mSubscriptionsSupported;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		// Shorthand for buying an in-app (non-subscription) item.
		launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
	}

	/**
	 * Gets a buy intent for sku from the service and starts it with act.startIntentSenderForResult; the result must be
	 * handed to handleActivityResult, which tells the listener.
	 */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		IabResult failure;
		if (!mSetupDone) {
			failure = new IabResult(IAB_NOT_SET_UP, "Cannot buy " + sku + ".");
		} else if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
			failure = new IabResult(IAB_SUBSCRIPTIONS_UNAVAILABLE, "Cannot buy " + sku + ".");
		} else {
			try {
				logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
				Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType,
						extraData);
				int response = getResponseCode(buyIntentBundle);
				PendingIntent pendingIntent = buyIntentBundle.getParcelable(BUY_INTENT);
				// An OK code without a pending intent is still a failure, reported as
				// IAB_BAD_RESPONSE.
				if (response != BILLING_RESPONSE_RESULT_OK || pendingIntent == null) {
					failure = new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IAB_BAD_RESPONSE,
							"Unable to buy " + sku + ".");
				} else {
					logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
					// Stored before the intent starts, because handleActivityResult matches the
					// result by this request code and listener.
					mRequestCode = requestCode;
					mPurchaseListener = listener;
					mPurchasingItemType = itemType;
					act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					return;
				}
			} catch (SendIntentException e) {
				// The listener is not kept, so a stray result for this request code is ignored.
				mPurchaseListener = null;
				failure = new IabResult(IAB_LAUNCH_FAILED, "Failed to send the buy intent for " + sku + ".");
			} catch (RemoteException e) {
				failure = new IabResult(IAB_REMOTE_ERROR, "RemoteException while starting the purchase of " + sku + ".");
			}
		}
		logError(failure.toString());
		// Every failure path reports through the listener synchronously, with a null purchase.
		listener.onIabPurchaseFinished(failure, null);
	}

	/**
	 * Reads the result of the buy flow that launchPurchaseFlow started. Returns false when requestCode is not that
	 * flow's; else tells its listener the purchase, once its signature is verified, and returns true.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A foreign request code, or no launch waiting, returns false so the caller can handle the
		// result itself.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so each launch gets at most one result.
		mPurchaseListener = null;
		// With data, the code comes from its extras (absent means OK); without data, RESULT_OK
		// becomes IAB_BAD_RESPONSE and anything else OK. Example: the user backs out, resultCode
		// is RESULT_CANCELED and data is null, so response is 0 and the next branch reports
		// IAB_CANCELED.
		int response = data != null ? getResponseCode(data.getExtras())
				: resultCode == Activity.RESULT_OK ? IAB_BAD_RESPONSE : BILLING_RESPONSE_RESULT_OK;
		logDebug("Buy flow result: " + resultCode + ", response: " + describe(response));
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response
					: IAB_CANCELED, "Purchase not completed."), null);
			return true;
		}
		String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(INAPP_DATA_SIGNATURE);
		Purchase purchase = null;
		try {
			// Missing data or signature, or JSON that Purchase cannot parse, leaves purchase null
			// and reports IAB_BAD_RESPONSE.
			if (purchaseData != null && dataSignature != null)
				purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
		} catch (JSONException e) {
			logError("Failed to parse purchase data: " + purchaseData);
		}
		if (purchase == null) {
			listener.onIabPurchaseFinished(new IabResult(IAB_BAD_RESPONSE, "Purchase result without valid purchase data."), null);
		} else if (!verifyPurchase(purchase)) {
			listener.onIabPurchaseFinished(new IabResult(IAB_SIGNATURE_REFUSED,
					"Signature verification failed for sku " + purchase.getSku() + "."), null);
		} else {
			logDebug("Purchase signature successfully verified.");
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		}
		return true;
	}

	/**
	 * Asks the service for the owned items (inapp, and subs when supported) and, when querySkuDetails, the details of
	 * moreSkus and of the owned items. Owned purchases whose signatures do not verify are left out.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		runAsync(new Runnable() {
			@Override
			public void run() {
				Inventory inv = new Inventory();
				IabResult result = queryInventory(inv, querySkuDetails, moreSkus);
				// The inventory reaches the listener only on success; otherwise it gets null.
				post(result, result.isSuccess() ? inv : null, listener);
			}
		});
	}

	IabResult queryInventory(Inventory inv, boolean querySkuDetails, List<String> moreSkus) {
		if (!mSetupDone)
			return new IabResult(IAB_NOT_SET_UP, "Cannot query the inventory.");
		try {
			// Steps run in order: in-app purchases, in-app details, subscription purchases,
			// subscription details; the first non-OK code stops the rest and becomes the result.
			// moreSkus applies only to in-app details.
			int response = queryPurchases(inv, ITEM_TYPE_INAPP);
			if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails)
				response = querySkuDetails(inv, ITEM_TYPE_INAPP, moreSkus);
			if (response == BILLING_RESPONSE_RESULT_OK && mSubscriptionsSupported)
				response = queryPurchases(inv, ITEM_TYPE_SUBS);
			if (response == BILLING_RESPONSE_RESULT_OK && mSubscriptionsSupported && querySkuDetails)
				response = querySkuDetails(inv, ITEM_TYPE_SUBS, null);
			return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful."
					: "Error refreshing inventory.");
		} catch (RemoteException e) {
			return new IabResult(IAB_REMOTE_ERROR, "RemoteException while refreshing inventory.");
		} catch (JSONException e) {
			return new IabResult(IAB_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
	}

	int queryPurchases(Inventory inv, String itemType) throws RemoteException, JSONException {
		String continueToken = null;
		// One call per page: the service returns a continuation token while more owned items
		// remain, and the loop ends when it is null or empty. Items from earlier pages stay in inv
		// even when a later page fails.
		do {
			logDebug("Querying owned items, item type: " + itemType);
			Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continueToken);
			int response = getResponseCode(ownedItems);
			if (response != BILLING_RESPONSE_RESULT_OK)
				return response;
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = ownedItems.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
			// Data and signature lists pair up by index, so a missing list or a length mismatch
			// rejects the page as a bad response.
			if (purchaseDataList == null || signatureList == null || signatureList.size() != purchaseDataList.size())
				return IAB_BAD_RESPONSE;
			for (int i = 0; i < purchaseDataList.size(); i++) {
				Purchase purchase = new Purchase(itemType, purchaseDataList.get(i), signatureList.get(i));
				// The map is keyed by sku, so a later purchase of the same sku replaces an earlier
				// one; an unverified one is only logged.
				if (verifyPurchase(purchase))
					inv.mPurchaseMap.put(purchase.getSku(), purchase);
				else
					logError("Owned " + purchase.getSku() + " left out: its signature does not verify.");
			}
			continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continueToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	int querySkuDetails(Inventory inv, String itemType, List<String> moreSkus) throws RemoteException, JSONException {
		ArrayList<String> skuList = new ArrayList<String>();
		// Asks for details of the owned items of this type plus moreSkus without duplicates: owned
		// [a] and moreSkus [a, b] give [a, b].
		for (Purchase p : inv.mPurchaseMap.values())
			if (p.mItemType.equals(itemType))
				skuList.add(p.getSku());
		if (moreSkus != null)
			for (String sku : moreSkus)
				if (!skuList.contains(sku))
					skuList.add(sku);
		// Nothing to ask about counts as success, with no service call.
		if (skuList.isEmpty())
			return BILLING_RESPONSE_RESULT_OK;
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList(ITEM_ID_LIST, skuList);
		Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, querySkus);
		int response = getResponseCode(skuDetails);
		ArrayList<String> detailsList = skuDetails.getStringArrayList(DETAILS_LIST);
		// An OK code without a details list is reported as IAB_BAD_RESPONSE.
		if (response != BILLING_RESPONSE_RESULT_OK || detailsList == null)
			return response != BILLING_RESPONSE_RESULT_OK ? response : IAB_BAD_RESPONSE;
		for (String json : detailsList) {
			SkuDetails details = new SkuDetails(json);
			logDebug("Got sku details: " + details);
			// Keyed by sku, replacing any earlier entry for the same sku.
			inv.mSkuMap.put(details.mSku, details);
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/** Consumes a purchase of an in-app item, so that it can be bought again. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		runAsync(new Runnable() {
			@Override
			public void run() {
				final IabResult result = consume(purchase);
				// The result goes back on the main thread and is dropped if the helper was
				// disposed in the meantime.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!mDisposed)
							listener.onConsumeFinished(purchase, result);
					}
				});
			}
		});
	}

	IabResult consume(Purchase purchase) {
		if (!mSetupDone)
			return new IabResult(IAB_NOT_SET_UP, "Cannot consume " + purchase.getSku() + ".");
		// Only in-app purchases with a token can be consumed; subscriptions and tokenless
		// purchases get IAB_NOT_CONSUMABLE without a service call.
		if (!ITEM_TYPE_INAPP.equals(purchase.mItemType) || TextUtils.isEmpty(purchase.mToken))
			return new IabResult(IAB_NOT_CONSUMABLE, "Cannot consume " + purchase + ".");
		try {
			logDebug("Consuming sku: " + purchase.getSku() + ", token: " + purchase.mToken);
			int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.mToken);
			return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku "
					+ purchase.getSku() : "Error consuming sku " + purchase.getSku());
		} catch (RemoteException e) {
			return new IabResult(IAB_REMOTE_ERROR, "RemoteException while consuming " + purchase.getSku() + ".");
		}
	}

	/** True when the purchase's signature verifies, with SHA1withRSA, against the app's public key. */
	boolean verifyPurchase(Purchase purchase) {
		// An empty key or signature never verifies, so with no key configured every purchase is
		// refused.
		if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(purchase.mSignature))
			return false;
		try {
			// The key is decoded and parsed on every check; malformed base64 throws
			// IllegalArgumentException and an unusable key a GeneralSecurityException, both caught
			// below as a failed check.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the purchase's original JSON text exactly, as UTF-8 bytes.
			sig.update(purchase.mOriginalJson.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(purchase.mSignature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			logError("Purchase signature not verified: " + e);
			return false;
		}
	}

	void runAsync(Runnable work) {
		// A new thread per call, so queries and consumes started together run in parallel.
		new Thread(work, "iab").start();
	}

	void post(final IabResult result, final Inventory inv, final QueryInventoryFinishedListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mDisposed)
					listener.onQueryInventoryFinished(result, inv);
			}
		});
	}

	/** The service leaves RESPONSE_CODE out when all is well; it may come as an int or a long. */
	static int getResponseCode(Bundle b) {
		// A null bundle is treated like a missing code: OK.
		Object o = b == null ? null : b.get(RESPONSE_CODE);
		if (o == null)
			return BILLING_RESPONSE_RESULT_OK;
		// A Long is narrowed with intValue; any other type is reported as IAB_BAD_RESPONSE.
		return o instanceof Integer || o instanceof Long ? ((Number) o).intValue() : IAB_BAD_RESPONSE;
	}

	static String describe(int code) {
		if (code >= 0 && code < SERVICE_RESPONSES.length)
			return SERVICE_RESPONSES[code];
		// Helper codes count down from -1001: for -1003, i = -1001 - (-1003) = 2, which is
		// "Signature not verified".
		int i = IAB_REMOTE_ERROR - code;
		return i >= 0 && i < HELPER_RESPONSES.length ? HELPER_RESPONSES[i] : "Unknown response";
	}

	void logDebug(String msg) {
		// Debug output appears only after enableDebugLogging(true); logError below always logs.
		if (mDebugLog)
			Log.d(mDebugTag, msg);
	}

	void logError(String msg) {
		Log.e(mDebugTag, "In-app billing error: " + msg);
	}
}
