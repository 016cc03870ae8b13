/*
 * Shows a full-screen house interstitial ad image in a translucent dialog over the calling
 * Activity, and forces that Activity into portrait while the dialog is open. The constructor lays
 * out the image according to the material's ad type and sets the background colour. A tap on the
 * image reports the click through API.setClickTry, whose reply arrives in httpHandler, which then
 * opens HandaWebActivity with the ad's landing URL. The close button, the back key and a handled
 * click each restore the saved orientation before dismissing, and isClick becomes true only on the
 * click path.
 */
package tordalix.app.ads.house;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tordalix.app.ads.API;
import tordalix.app.ads.HandaAdController;
import tordalix.app.ads.HandaWebActivity;
import tordalix.app.ads.R;
import tordalix.app.ads.data.HandaBannerMaterialData;
import tordalix.app.ads.data.JsonAdData;
import tordalix.app.ads.type.HandaAdEnvironment;
import tordalix.app.ads.util.Util;

import org.json.JSONObject;

public class HouseInterstitialDialog extends Dialog {

    public Context _context;
    /**
     * Orientation the host Activity had requested before the dialog opened; each exit path
     * restores it, but only when it was not already portrait.
     */
    public int _requestOrientation;
    public HandaBannerMaterialData handaBannerMaterialData;
    public JsonAdData mJsonAdData;
    public ImageView ivInterstitial;
    /**
     * Set to true only after httpHandler has opened the landing page, so callers can tell a
     * click-through dismissal from a close or back press.
     */
    public boolean isClick;

    public HouseInterstitialDialog(Context context, Bitmap bitmap, JsonAdData jsonAdData, HandaBannerMaterialData handaBannerMaterialData) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        isClick = false;

        _context = context;
        // The context must be an Activity: this cast and every later orientation change throw
        // ClassCastException otherwise.
        _requestOrientation = ((Activity) context).getRequestedOrientation();
        setContentView(R.layout.activity_handa_interstitial); //XML 연결

        if (_requestOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ((Activity) _context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        this.handaBannerMaterialData = handaBannerMaterialData;
        this.mJsonAdData = jsonAdData;

        ivInterstitial = (ImageView) findViewById(R.id.ivInterstitial);

        // Ad type 1 sizes the image to full width minus 40dp on each side, with the height
        // following the bitmap's aspect ratio through adjustViewBounds. Type 2 stretches it to
        // fill the whole dialog. Any other value leaves the image view without the bitmap.
        if(handaBannerMaterialData.getB_ad_type() == 1){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
            lp.setMargins(Util.dpToPx(this._context,40), 0, Util.dpToPx(this._context,40), 0);

            ivInterstitial.setLayoutParams(lp);
            ivInterstitial.setScaleType(ImageView.ScaleType.FIT_XY);
            ivInterstitial.setAdjustViewBounds(true);

            ivInterstitial.setImageBitmap(bitmap);

        } else if(handaBannerMaterialData.getB_ad_type() == 2) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
            ivInterstitial.setLayoutParams(lp);
            ivInterstitial.setScaleType(ImageView.ScaleType.FIT_XY);

            ivInterstitial.setImageBitmap(bitmap);
        }

        ivInterstitial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported only when ad data exists, and the landing page opens from
                // httpHandler once the report returns, so without ad data a tap does nothing.
                if (mJsonAdData != null) {
                    API.setClickTry(_context, "2", "" + HandaAdEnvironment.HOUSE, mJsonAdData, httpHandler, HandaAdController.getInstance().age, HandaAdController.getInstance().gender);
                }
            }
        });

        ImageButton btnClose = (ImageButton) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_requestOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    ((Activity) _context).setRequestedOrientation(_requestOrientation);
                }
                dismiss();
            }
        });

        // A missing or malformed b_color makes Color.parseColor throw, and the catch falls back to
        // white.
        try {
            getWindow().getDecorView().setBackgroundColor(Color.parseColor(handaBannerMaterialData.getB_color()));
        } catch (Exception e) {
            getWindow().getDecorView().setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    public boolean isClick(){
        return isClick;
    }

    /**
     * Receives the click report's response as a JSONObject in msg.obj; it runs on the looper of
     * the thread that built the dialog.
     */
    public Handler httpHandler = new Handler() {

        public void handleMessage(Message msg) {
            JSONObject jsonObj = (JSONObject) msg.obj;

            // seq stays -1 when result is false, when seq is null, or when the object cannot be
            // read (including a null msg.obj); the landing page still opens with that value.
            int seq = -1;
            try {
                if (jsonObj.getBoolean("result") && !jsonObj.isNull("seq")) {
                    seq = jsonObj.getInt("seq");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String strUrl = handaBannerMaterialData.getB_and_url();
            // When the URL carries a referrer parameter, a comma and the host app's package name
            // are appended, so ...&referrer=x becomes ...&referrer=x,<package>.
            if (strUrl.indexOf("&referrer") != -1) {
                strUrl = strUrl + "," + _context.getPackageName();
            }

            final Intent intent = new Intent(_context, HandaWebActivity.class);
            intent.putExtra("url", strUrl);
            intent.putExtra("ad_no", mJsonAdData.getAd_no());
            intent.putExtra("ad_sub_no", handaBannerMaterialData.getIdx());
            intent.putExtra("seq", "" + seq);
            intent.putExtra("platformNo", "" + HandaAdEnvironment.HOUSE);
            intent.putExtra("ad_type", "2");
            intent.putExtra("advertiserNo", mJsonAdData.getAdvertiser_no());

            ((Activity) _context).startActivity(intent);

            // The flag is set before dismiss so that anything reacting to the dismissal already
            // sees the click through isClick().
            isClick = true;
            if (_requestOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ((Activity) _context).setRequestedOrientation(_requestOrientation);
            }

            dismiss();
        }
    };

    /**
     * The back key restores the caller's orientation just as the close button does, then lets
     * Dialog dismiss itself.
     */
    @Override
    public void onBackPressed() {
        if (_requestOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ((Activity) _context).setRequestedOrientation(_requestOrientation);
        }
        super.onBackPressed();
    }
}
