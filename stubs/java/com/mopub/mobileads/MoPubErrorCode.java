/*
 * Stand-in for MoPub's ad error codes (the MoPub SDK is not part of this project).
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
	/**
	 * MoPub's own enum has many more codes, such as NETWORK_TIMEOUT; only this one exists here.
	 */
	NETWORK_NO_FILL
}
