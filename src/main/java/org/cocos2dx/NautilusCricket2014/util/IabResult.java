/*
 * Holds a billing response code and a message; only the OK code counts as success, so every other
 * value, the helper's negative codes included, reads as failure.
 */
package org.cocos2dx.NautilusCricket2014.util;

/**
 * The outcome of an in-app billing operation: a response code (the billing service's, or one of the helper's own
 * negative codes) and a message that names it.
 */
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// The message stores the code and IabHelper.describe's text for it, so toString needs to
		// add nothing but a prefix.
		mMessage = message + " (response: " + response + ":" + IabHelper.describe(response) + ")";
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage;
	}
}
