/*
 * Parses one item's JSON at construction, requiring productId (else JSONException) and keeping the
 * raw text for toString.
 */
package org.cocos2dx.NautilusCricket2014.util;

import org.json.JSONException;
import org.json.JSONObject;

/** An item's details as the billing service lists them (one JSON object of getSkuDetails' DETAILS_LIST). */
public class SkuDetails {
	String mSku;
	String mPrice;
	String mJson;

	public SkuDetails(String json) throws JSONException {
		mJson = json;
		JSONObject o = new JSONObject(json);
		mSku = o.getString("productId");
		// optString without a fallback yields an empty string when price is missing, so getPrice
		// never returns null.
		mPrice = o.optString("price");
	}

	/** The price as the store shows it, with its currency. */
	public String getPrice() {
		return mPrice;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
