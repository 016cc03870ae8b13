/*
 * Full-screen translucent dialog that shows the end-screen ad bitmap above two buttons. Tapping
 * the image opens the ad's landing URL and reports onClickADEnd. The left button just closes the
 * dialog, while the right button records isClick before closing so the controller's dismiss
 * listener can tell which button was used.
 */
package tordalix.app.ads.ads.fennera;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.fennera.sdk.FenneraSDK;

import tordalix.app.ads.R;
import tordalix.app.ads.data.JsonAdFenneraData;

import java.util.ArrayList;

public class FenneraEndDialog extends Dialog {
	
	public JsonAdFenneraData mJsonAdData;
	public Context _context;
	public ImageView ivClose;
	public boolean isClick = false;

	public FenneraEndDialog(Context context, Bitmap bitmap, ArrayList<JsonAdFenneraData> arrayList , FenneraSDK mFenneraSdk, FenneraEndListener fenneraEndListener)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	
		_context = context;

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// Dims the content behind the dialog, with dimAmount set to 0.8.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);
		
		setContentView(R.layout.handa_end_dialog);

		// Only a single-entry list yields an ad record and an impression. Otherwise mJsonAdData
		// stays null and tapping the image opens nothing, though onClickADEnd is still reported.
		if (arrayList.size() == 1)
		{

			mJsonAdData = arrayList.get(0);
			mFenneraSdk.onImpression(mJsonAdData.viewKey);

		}

		ivClose = (ImageView) findViewById(R.id.iv_close);
		ivClose.setImageBitmap(bitmap);

		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				goLandingUrl();
				fenneraEndListener.onClickADEnd();
			}
		});
		
		Button btLeft = (Button) this.findViewById(R.id.bt_left);
		btLeft.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				
				FenneraEndDialog.this.dismiss();
				

		       }
	    });

		Button btRight = (Button) this.findViewById(R.id.bt_right);
		btRight.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				// Must be set before dismiss(), because the dismiss listener reads it to choose
				// the right-button callback.
				isClick = true;
				FenneraEndDialog.this.dismiss();


			}
		});

	}
	
	private void goLandingUrl() {
		Intent toReturnIntent = new Intent(Intent.ACTION_VIEW);
		
		
		// Without an ad record there is no landing URL, so no browser intent is started.
		if (mJsonAdData == null) {
			return;
		}
		toReturnIntent.setData(Uri.parse(mJsonAdData.landingUrl));
		_context.startActivity(toReturnIntent);

	}

	public boolean isClick()
	{
		return this.isClick;
	}

	public JsonAdFenneraData getmJsonAdData()
	{ return mJsonAdData; }
	
}
