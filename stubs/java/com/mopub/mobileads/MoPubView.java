/*
 * Stand-in for MoPub's banner view (the MoPub SDK is not part of this project): a real view, also
 * made from layout XML; a load, posted on the main looper, puts a blank ad in it and reports
 * onBannerLoaded; destroy drops the ad and any report still to come.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

	private BannerAdListener listener;
	private boolean destroyed;

	public MoPubView(Context context) {
		super(context);
	}

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The ID is ignored, unlike MoPub, which loads ads for it.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setBannerAdListener(BannerAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Always fills with a blank view, never fails, unlike MoPub's network request.
	 */
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (destroyed)
					return;
				float dp = getResources().getDisplayMetrics().density;
				removeAllViews();
				addView(new View(getContext()), new LayoutParams((int) (320 * dp), (int) (50 * dp)));
				if (listener != null)
					listener.onBannerLoaded(MoPubView.this);
			}
		});
	}

	public void destroy() {
		destroyed = true;
		removeAllViews();
	}

	public interface BannerAdListener {

		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);

		void onBannerExpanded(MoPubView banner);

		void onBannerCollapsed(MoPubView banner);
	}
}
