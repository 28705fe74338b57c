/*
 * Stand-in for Google Play's billing service: the app store behind IInAppBillingService. It runs in-process: a run hands
 * this binder to the host for the intent new Intent(BIND).setPackage(PACKAGE). It answers unpaid: nothing is owned and a
 * buy flow ends unpaid, unless a test's own call setPurchase(sku) pays for the item. Its catalogue (SKU=price) is
 * catalogue.properties beside this class. Purchases are signed (SHA1withRSA) with a key the store makes for itself.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends IInAppBillingService.Stub {
	public static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String PACKAGE = "com.android.vending";
	static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, DEVELOPER_ERROR = 5,
			ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

	private final Context context;
	private final Properties catalogue = new Properties();
	private final Set<String> paid = new HashSet<String>();
	/** Owned purchases by SKU: {type, purchase data, signature, token}. */
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private KeyPair storeKey;
	private int count;

	public InAppBillingService(Context context) {
		this.context = context;
		try (InputStream in = InAppBillingService.class.getResourceAsStream("catalogue.properties")) {
			catalogue.load(in);
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("catalogue.properties is not on the class path", e);
		}
	}

	/** A test's own call: the next buy flow of sku ends paid. */
	public synchronized void setPurchase(String sku) {
		paid.add(sku);
	}

	/** What the store's buy screen gives back for a buy intent from getBuyIntent: unpaid unless setPurchase paid for it. */
	public synchronized Intent buyResult(Intent buy) {
		String sku = buy.getStringExtra("sku");
		if (!paid.remove(sku))
			return new Intent().putExtra("RESPONSE_CODE", USER_CANCELED);
		String token = "token." + sku + "." + ++count;
		String data = json("orderId", "order." + count, "packageName", buy.getStringExtra("packageName"),
				"productId", sku, "purchaseTime", System.currentTimeMillis(), "purchaseState", 0,
				"developerPayload", buy.getStringExtra("developerPayload"), "purchaseToken", token);
		String signature = sign(data);
		owned.put(sku, new String[] { buy.getStringExtra("type"), data, signature, token });
		return new Intent().putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? OK : BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle reply = new Bundle();
		ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
		if (skus == null)
			return response(reply, DEVELOPER_ERROR);
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skus) {
			String price = catalogue.getProperty(sku);
			if (price != null)
				details.add(json("productId", sku, "type", type, "price", price, "title", sku));
		}
		reply.putStringArrayList("DETAILS_LIST", details);
		return response(reply, OK);
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle reply = new Bundle();
		if (catalogue.getProperty(sku) == null)
			return response(reply, ITEM_UNAVAILABLE);
		if (owned.containsKey(sku))
			return response(reply, ITEM_ALREADY_OWNED);
		Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage(PACKAGE)
				.putExtra("packageName", packageName).putExtra("sku", sku).putExtra("type", type)
				.putExtra("developerPayload", developerPayload);
		reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, ++count, buy, PendingIntent.FLAG_IMMUTABLE));
		return response(reply, OK);
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
		for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
			if (purchase.getValue()[0].equals(type)) {
				skus.add(purchase.getKey());
				data.add(purchase.getValue()[1]);
				signatures.add(purchase.getValue()[2]);
			}
		}
		Bundle reply = new Bundle();
		reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return response(reply, OK);
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Iterator<String[]> it = owned.values().iterator(); it.hasNext();) {
			if (it.next()[3].equals(purchaseToken)) {
				it.remove();
				return OK;
			}
		}
		return ITEM_NOT_OWNED;
	}

	private static Bundle response(Bundle reply, int code) {
		reply.putInt("RESPONSE_CODE", code);
		return reply;
	}

	private static String json(Object... namesAndValues) {
		JSONObject object = new JSONObject();
		try {
			for (int i = 0; i < namesAndValues.length; i += 2)
				object.put((String) namesAndValues[i], namesAndValues[i + 1]);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return object.toString();
	}

	private String sign(String data) {
		try {
			// The pair is generated at the first signing, so no public key the game ships can
			// match it; Google Play signs with the key whose public half the app holds, which is
			// why verification fails in the tests.
			if (storeKey == null) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(2048);
				storeKey = generator.generateKeyPair();
			}
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(storeKey.getPrivate());
			signer.update(data.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
