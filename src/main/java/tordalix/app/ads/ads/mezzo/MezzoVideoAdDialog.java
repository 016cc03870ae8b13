/*
 * Dialog that plays a video ad view in portrait. It remembers the activity's requested orientation
 * and forces portrait while open. It moves the given AdManView from any current parent into the
 * movie area, and restores the saved orientation when the close button or back key closes it. Only
 * the close button sets isClick.
 */
package tordalix.app.ads.ads.mezzo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mmc.man.view.AdManView;

import tordalix.app.ads.R;
import tordalix.app.ads.data.JsonAdData;

public class MezzoVideoAdDialog extends Dialog {

	public JsonAdData mJsonAdData;
	public Context _context;
	public ImageView ivInterstitial;
	public boolean isClick = false;
	public int _requestOrientation;

	public MezzoVideoAdDialog(Context context, AdManView banner)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	
		_context = context;
		// The context must be an Activity; the casts here and in both close paths throw otherwise.
		_requestOrientation = ((Activity) _context).getRequestedOrientation();

		setContentView(R.layout.mezzo_video_ad_popup);
		if (_requestOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ((Activity) _context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		RelativeLayout Linear_movie = (RelativeLayout) findViewById(R.id.movieArea);

		// Detached first because a view can belong to only one parent at a time.
		if (banner != null && banner.getParent() != null) {
			((ViewGroup)banner.getParent()).removeView(banner);
		}
		if (banner != null) {
			banner.addBannerView(Linear_movie);
		}


		RelativeLayout btnClose = (RelativeLayout) this.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {

				if (_requestOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ((Activity) _context).setRequestedOrientation(_requestOrientation);
				isClick = true;
				dismiss();
		       }
	    });
	
		// Not cancelable, so touches outside do not close it; back still closes through the
		// onBackPressed override, leaving isClick false.
		this.setCancelable(false);
		
	}

	public boolean isClick() { return isClick; }

	@Override
	public void onBackPressed() {
		if (_requestOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ((Activity) _context).setRequestedOrientation(_requestOrientation);
		dismiss();
	}
}
