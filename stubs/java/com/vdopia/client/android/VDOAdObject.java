/*
 * Stand-in for a Vdopia pre-app video ad (the Vdopia SDK is not part of this project): loadAd
 * fills it before it returns, within its timeout, or reports noPreApp; displayAd plays a ready ad,
 * reporting interstitialWillShow, playedPreApp and interstitialDidDismiss. Events are posted on the
 * main looper to VDO's listener.
 */
package com.vdopia.client.android;

import android.os.Handler;
import android.os.Looper;

public class VDOAdObject {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean ready;

	VDOAdObject() {
	}

	public boolean isAdReady() {
		return ready;
	}

	public void loadAd(double timeoutSeconds) {
		final boolean filled = ready = VDO.canFill();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!filled && VDO.listener != null)
					VDO.listener.noPreApp(VDOAdObject.this);
			}
		});
	}

	public void displayAd() {
		if (!ready)
			return;
		ready = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (VDO.listener == null)
					return;
				VDO.listener.interstitialWillShow(VDOAdObject.this);
				VDO.listener.playedPreApp(VDOAdObject.this);
				VDO.listener.interstitialDidDismiss(VDOAdObject.this);
			}
		});
	}
}
