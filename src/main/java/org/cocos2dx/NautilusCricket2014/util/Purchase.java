/*
 * Keeps the signed purchase JSON and its signature exactly as received, parsing only the SKU and
 * token from them at construction; malformed JSON or a missing productId makes the constructor
 * throw JSONException.
 */
package org.cocos2dx.NautilusCricket2014.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the billing service reports it: the signed purchase data (JSON) and its signature. */
public class Purchase {
	String mItemType;
	String mSku;
	String mToken;
	String mOriginalJson;
	String mSignature;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.getString("productId");
		// The null fallback leaves the token null, not empty, when the JSON has no purchaseToken.
		mToken = o.optString("purchaseToken", null);
	}

	public String getSku() {
		return mSku;
	}

	@Override
	public String toString() {
		return "Purchase(" + mItemType + "):" + mOriginalJson;
	}
}
