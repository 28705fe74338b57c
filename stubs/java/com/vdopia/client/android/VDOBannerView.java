/*
 * Stand-in for Vdopia's banner view (the Vdopia SDK is not part of this project): a real view
 * that, once made, loads its ad spot (posted on the main looper) and reports displayedBanner or
 * noBanner; a touch reports bannerTapStarted and bannerTapEnded. Events go to VDO's listener.
 */
package com.vdopia.client.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class VDOBannerView extends FrameLayout {

	public VDOBannerView(Context context, String adspotId, int position) {
		super(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				boolean filled = VDO.canFill();
				if (filled)
					addView(new View(getContext()));
				if (VDO.listener == null)
					return;
				if (filled)
					VDO.listener.displayedBanner(VDOBannerView.this);
				else
					VDO.listener.noBanner(VDOBannerView.this);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (VDO.listener != null && event.getAction() == MotionEvent.ACTION_DOWN)
			VDO.listener.bannerTapStarted(this);
		else if (VDO.listener != null && event.getAction() == MotionEvent.ACTION_UP)
			VDO.listener.bannerTapEnded(this);
		return true;
	}
}
