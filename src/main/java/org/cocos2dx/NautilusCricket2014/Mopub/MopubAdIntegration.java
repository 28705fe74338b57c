/*
 * Shows MoPub ads over an activity: one banner inflated from a layout resource and laid at top or
 * bottom centre, and one reusable interstitial. The class itself receives both the banner and
 * interstitial callbacks. The constructor builds the banner on the calling thread, posts a hide,
 * and starts the first interstitial load. onInterstitialLoaded sets isAdReady, showing clears it,
 * and a dismissal or failure starts the next load. onDestroy releases the banner and the
 * interstitial.
 */
package org.cocos2dx.NautilusCricket2014.Mopub;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.R;

public class MopubAdIntegration implements MoPubView.BannerAdListener,MoPubInterstitial.InterstitialAdListener {

	private Activity pInstance = null;
	private MoPubView moPubView = null;
	private MoPubInterstitial mInterstitial = null;
	private final String TAG = "MopubAdIntegration";
	/**
	 * True only between a finished interstitial load and the next show, so each loaded ad is shown
	 * at most once.
	 */
	private boolean isAdReady = false;

	public static final int BANNER_POSITION_BOTTOM_CENTER = 1;
	public static final int BANNER_POSITION_TOP_CENTER = 2;

	private int bannerPosition = BANNER_POSITION_BOTTOM_CENTER;

	public MopubAdIntegration(Activity activity) {

		pInstance = activity;
		// The banner is built right here, before the hide runnable is posted, so it starts out
		// invisible.
		loadBannerAd();
		hideBannerAd();
		loadInterstitialAd();
	}

	private void loadBannerAd() {

		// Keeps repeated calls from adding a second banner to the activity.
		if (moPubView == null) {

			LayoutInflater inflater = pInstance.getLayoutInflater();

			moPubView = (MoPubView) inflater.inflate(R.layout.mobpub_banner_layout,
					(ViewGroup) pInstance.findViewById(R.id.adview));
			moPubView.setAdUnitId("YOUR_MOPUB_BANNER_AD_UNIT_ID");
			moPubView.loadAd();
			moPubView.setBannerAdListener(this);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);

			// For example, position 2 gives TOP | CENTER_HORIZONTAL; a value other than 1 or 2
			// matches no case and leaves gravity unset.
			switch (bannerPosition) {
			case BANNER_POSITION_BOTTOM_CENTER:
				params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				break;
			case BANNER_POSITION_TOP_CENTER:
				params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				break;
			}

			// addContentView lays the banner on top of the existing layout rather than replacing
			// it.
			pInstance.addContentView(moPubView, params);

		}
	}

	private void loadInterstitialAd() {
		// The interstitial is made once with its unit id and reused; each call only asks it to
		// load again.
		if (mInterstitial == null) {
			mInterstitial = new MoPubInterstitial(pInstance,
					"YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
			mInterstitial.setInterstitialAdListener(this);
		}
		mInterstitial.load();
	}

	public void showBannerAd() {
		if (moPubView != null) {
			pInstance.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					moPubView.setVisibility(View.VISIBLE);
				}
			});

		} else

			loadBannerAd();

	}

	public void changeBannerAdPosition(final int position) {
		if (moPubView != null) {
			ViewGroup viewGroup = ((ViewGroup) moPubView.getParent());
			viewGroup.removeView(moPubView);
			// drop the removed banner so loadBannerAd creates one at the new position
			moPubView.destroy();
			moPubView = null;
		}
		// The position applies only through the fresh banner built next; passing 1 rebuilds it at
		// bottom centre.
		bannerPosition = position;
		loadBannerAd();
	}

	public void hideBannerAd() {
		pInstance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// With no banner, this builds one on the UI thread rather than hiding anything.
				if (moPubView != null)
					moPubView.setVisibility(View.INVISIBLE);
				else
					loadBannerAd();
			}
		});
	}

	public void showInterstiatialAd() {
		Log.d(TAG, "showInterstiatialAd");
		pInstance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mInterstitial != null && isAdReady) {
					Log.d(TAG, "Actually showInterstiatialAd");
					// Cleared before showing so a repeat call cannot show the same ad before a new
					// one loads.
					isAdReady = false;
					mInterstitial.show();
				}

				else {
					// With nothing ready, the call shows nothing and requests another load.
					loadInterstitialAd();
				}
			}
		});

	}

	public void onDestroy() {
		if (moPubView != null) {
			moPubView.destroy();

		}

		if (mInterstitial != null)
			mInterstitial.destroy();
	}

	@Override
	public void onBannerClicked(MoPubView banner) {
	}

	@Override
	public void onBannerCollapsed(MoPubView banner) {
	}

	@Override
	public void onBannerExpanded(MoPubView banner) {
	}

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode error) {
		Log.d(TAG, "onBannerFailed,errorCode::" + error);
	}

	@Override
	public void onBannerLoaded(MoPubView banner) {
		Log.d(TAG, "onBannerLoaded");

	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {

		// Requests the next ad as soon as this one is dismissed.
		loadInterstitialAd();
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial,
			MoPubErrorCode errorCode) {
		Log.d(TAG, "onInterstitialFailed,errorCode::" + errorCode);
		// Loads again at once, so loading is retried for as long as it fails.
		loadInterstitialAd();

	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		// Lets the next showInterstiatialAd call display this ad.
		isAdReady = true;
		Log.d(TAG, "onInterstitialLoaded");
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
	}
}
