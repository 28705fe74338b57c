/*
 * Stand-in for Google Play services' banner size (the ads SDK is not part of this project).
 */
package com.google.android.gms.ads;

public final class AdSize {

	/**
	 * Only BANNER here; the SDK also has FULL_BANNER, SMART_BANNER and other sizes.
	 */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
