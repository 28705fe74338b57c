/*
 * Two SKU-keyed maps, package-private and final, so code in this package fills them while outside
 * callers can only look up; putting an SKU twice keeps only the later entry.
 */
package org.cocos2dx.NautilusCricket2014.util;

import java.util.HashMap;
import java.util.Map;

/** What an inventory query found: the items' details and the owned purchases whose signatures were verified. */
public class Inventory {
	final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	/** The details of sku, or null when the store did not list it. */
	public SkuDetails getSkuDetails(String sku) {
		// Null means the SKU is absent; a null key also gives null unless one was stored.
		return mSkuMap.get(sku);
	}

	/** The user's purchase of sku, or null when it is not owned. */
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
}
