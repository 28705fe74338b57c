/*
 * Shows Google Mobile Ads over an activity: one banner laid over the content at top or bottom
 * centre, and one reusable interstitial. The constructor builds the banner, hides it, and starts
 * the first interstitial load. The interstitial listener sets isAdReady when a load finishes.
 * Showing clears it, and a close or failed load starts the next load, so a later show can find an
 * ad ready.
 */
package org.cocos2dx.NautilusCricket2014.Admob;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobIntegration {
	
	private Activity pInstance = null;
	
	private AdView adView = null; 
	
	private  InterstitialAd mInterstitial = null;
	
	/**
	 * True only between a finished interstitial load and the next show, so each loaded ad is shown
	 * at most once.
	 */
	private boolean isAdReady = false;
	
	private String TAG = "AdmobIntegration";
	
	
	public static final int BANNER_POSITION_BOTTOM_CENTER = 1; 
	
	public static final int BANNER_POSITION_TOP_CENTER = 2; 
	
	/**
	 * Read only when the banner is built, which is why changeBannerAdPosition rebuilds the banner.
	 */
	private int bannerPosition = BANNER_POSITION_BOTTOM_CENTER;
	
	
	
	public AdmobIntegration(Activity activity){
		pInstance = activity;
		// The load and hide runnables run in call order: at once on the UI thread, or queued in
		// that order otherwise. Either way, hide finds the banner made and it starts out
		// invisible.
		loadBannerAd();
		hideBannerAd();
		loadInterstitialAd();
	}
	
	

private void loadBannerAd()
{
		pInstance.runOnUiThread(new Runnable() {
					
					@Override 
					public void run() {
						// Keeps repeated calls from adding a second banner to the activity.
						if(adView == null)
						{
							adView = new AdView(pInstance);
							adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
							adView.setAdSize(AdSize.BANNER);
						
							
							final AdRequest adRequest = new AdRequest.Builder().build();
							 adView.loadAd(adRequest);
							
							adView.setAdListener(new BannerAdListener());
							
							  FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
			                          FrameLayout.LayoutParams.WRAP_CONTENT);
							  
							  // For example, position 2 gives TOP | CENTER_HORIZONTAL; a value
							  // other than 1 or 2 matches no case and leaves gravity unset.
							  switch(bannerPosition)
							  {
							  		case BANNER_POSITION_BOTTOM_CENTER:
							  			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
							  			break;
							  		case BANNER_POSITION_TOP_CENTER:
							  			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
							  			break;
							  }
							  
							  // addContentView lays the banner on top of the activity's existing
							  // layout rather than replacing it.
							  pInstance.addContentView(adView, params);

							
						}
					}
				});
	}
		
	
private void loadInterstitialAd() {
		// The interstitial object is made once and reused; each call only asks it for a fresh ad.
		if(mInterstitial == null)
		{
			mInterstitial = new InterstitialAd(pInstance);
			
			mInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
			mInterstitial.setAdListener(new InterstitialAdListener());
		}
		 final AdRequest adRequest = new AdRequest.Builder().build();
		 mInterstitial.loadAd(adRequest);

}



public void showBannerAd()
{
	if(adView != null){
		pInstance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				adView.setVisibility(View.VISIBLE);
			}
		});
		
		
	}
	else
		loadBannerAd();
}

public void changeBannerAdPosition(final int position)
{
	   if (adView != null) 
	   { 
	         ViewGroup viewGroup = ((ViewGroup)adView.getParent());
	         viewGroup.removeView(adView); 
	         // drop the removed banner so loadBannerAd creates one at the new position
	         adView.destroy();
	         adView = null;
	   }
	  // The position applies only through the fresh banner built next; passing 2 rebuilds it at
	  // top centre.
	  bannerPosition = position;
      loadBannerAd();

}


public void hideBannerAd()
{
	pInstance.runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			// With no banner, this builds one rather than hiding anything.
			if(adView != null)
				adView.setVisibility(View.INVISIBLE);
			else
				loadBannerAd();
		}
	});
	
}


	public void showInterstiatialAd() 
{
		  Log.d(TAG,"showInterstiatialAd");
		  pInstance.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(mInterstitial != null && isAdReady)
					{
						Log.d(TAG,"Actually showInterstiatialAd");
						// Cleared before showing so a repeat call cannot show the same ad before a
						// new one loads.
						isAdReady = false;
						mInterstitial.show();
					}
					
					else
					{
						loadInterstitialAd();
					}
				}
		  });

}

 // make sure you call this in your onDestroy method
	public void onDestroy(){
	    if(adView != null){
	        adView.destroy();

	    }
	}
 
    private class BannerAdListener extends AdListener {
        
        @Override
        public void onAdLoaded() {
        	Log.d(TAG,"Google Play Services banner ad loaded successfully.");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
        	Log.d(TAG,"Google Play Services banner ad failed to load.");
        }

        @Override
        public void onAdOpened() {
        	Log.d(TAG,"Showing Google Play Services banner ad.");
        }

        @Override
        public void onAdLeftApplication() {
        	Log.d(TAG,"Google Play Services banner ad clicked.");
        }

        @Override
        public void onAdClosed() {
        	Log.d(TAG,"Google Play Services banner ad dismissed.");
        }
    }


    private class InterstitialAdListener extends AdListener {
        
        @Override
        public void onAdLoaded() {
        	Log.d(TAG,"Google Play Services interstitial ad loaded successfully.");
            
            // Lets the next showInterstiatialAd call display this ad.
            isAdReady = true;
            
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
        	Log.d(TAG,"Google Play Services interstitial ad failed to load.");
        	// Starts another load at once, so loading is retried for as long as it fails.
        	loadInterstitialAd();

        }

        @Override
        public void onAdOpened() {
        	Log.d(TAG,"Showing Google Play Services interstitial ad.");
        }

        @Override
        public void onAdLeftApplication() {
        	Log.d(TAG,"Google Play Services interstitial ad clicked.");
        }

        @Override
        public void onAdClosed() {
        	Log.d(TAG,"Google Play Services interstitial ad dismissed.");
        	
        	// Requests the next ad as soon as this one closes.
        	loadInterstitialAd();
        }
    }

    

}
