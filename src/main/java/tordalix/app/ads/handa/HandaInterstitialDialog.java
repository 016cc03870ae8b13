/*
 * Shows one interstitial ad image in a full-screen translucent dialog and keeps the host activity
 * in portrait while it is open. The activity's earlier requested orientation is put back when the
 * dialog closes by button, back key or click. A tap on the image sends a click report through
 * API.setClickTry, with httpHandler as the reply target. The reply handler reads a sequence
 * number, opens HandaWebActivity with the landing URL and tracking extras, sets isClick and
 * dismisses. The context must be an Activity, since it is cast to one for orientation changes and
 * for starting the web page.
 */
package tordalix.app.ads.handa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tordalix.app.ads.API;
import tordalix.app.ads.HandaAdController;
import tordalix.app.ads.HandaWebActivity;
import tordalix.app.ads.R;
import tordalix.app.ads.data.HandaBannerMaterialData;
import tordalix.app.ads.data.JsonAdData;
import tordalix.app.ads.util.Util;

import org.json.JSONObject;

public class HandaInterstitialDialog extends Dialog {

    public Context _context;
    /**
     * Orientation the activity asked for before the dialog forced portrait; each exit path
     * compares it with portrait so the activity is only reset when it was actually changed.
     */
    public int _requestOrientation;
    public HandaBannerMaterialData handaBannerMaterialData;

    public ImageView ivInterstitial;
    public JsonAdData mJsonAdData = null;
    /**
     * Set only by httpHandler after the landing page is started, so it stays false when the dialog
     * is closed without a completed click.
     */
    public boolean isClick = false;

    public HandaInterstitialDialog(Context context, Bitmap bitmapAD, JsonAdData data, HandaBannerMaterialData hbmDData) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        _context = context;

        // Read before the forced switch below, otherwise the saved value would already be portrait
        // and could not be restored.
        _requestOrientation = ((Activity) context).getRequestedOrientation();
        setContentView(R.layout.activity_handa_interstitial);
        if (_requestOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ((Activity) _context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        handaBannerMaterialData = hbmDData;
        mJsonAdData = data;

        ivInterstitial =  findViewById(R.id.ivInterstitial);

        // Type 1 fills the width minus 40dp on each side, and the height follows the bitmap
        // through adjustViewBounds; type 2 stretches the image over the whole dialog; any other
        // type sets neither layout nor image.
        if(handaBannerMaterialData.getB_ad_type() == 1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(Util.dpToPx(_context, 40), 0, Util.dpToPx(_context, 40), 0);
            ivInterstitial.setLayoutParams(params);
            ivInterstitial.setScaleType(ImageView.ScaleType.FIT_XY);
            ivInterstitial.setAdjustViewBounds(true);
            ivInterstitial.setImageBitmap(bitmapAD);
        }
        else if(handaBannerMaterialData.getB_ad_type() == 2) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ivInterstitial.setLayoutParams(params);
            ivInterstitial.setScaleType(ImageView.ScaleType.FIT_XY);
            ivInterstitial.setImageBitmap(bitmapAD);
        }


        ivInterstitial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mJsonAdData != null) {
                    // The report is tagged with ad type "2" and platform "9999", the same values
                    // httpHandler later puts into the web intent.
                    API.setClickTry(_context, "2", "9999", mJsonAdData, httpHandler, HandaAdController.getInstance().age, HandaAdController.getInstance().gender);
                }
            }
        });

        ImageButton btnClose = (ImageButton) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_requestOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ((Activity) _context).setRequestedOrientation(_requestOrientation);
                dismiss();
            }
        });

        // b_color is parsed as a colour string such as "#RRGGBB"; a bad format or any other
        // exception falls back to white.
        try{
            getWindow().getDecorView().setBackgroundColor(android.graphics.Color.parseColor(handaBannerMaterialData.getB_color()));
        } catch(Exception e) {
            getWindow().getDecorView().setBackgroundColor(android.graphics.Color.parseColor("#ffffff"));
        }
    }

    public boolean isClick() {
        return isClick;
    }

    @Override
    public void onBackPressed() {

        // Orientation is restored before super dismisses the dialog, the same order the close
        // button uses.
        if (_requestOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ((Activity) _context).setRequestedOrientation(_requestOrientation);

        super.onBackPressed();
    }

    /**
     * Runs whether the report succeeded or not: seq stays -1 when result is false, when "seq" is
     * null or when the message is not readable JSON, and the landing page is still opened.
     */
    public Handler httpHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int seq = -1;
            JSONObject jData;
            boolean result = false;
            try {
                jData = (JSONObject) msg.obj;
                result = jData.getBoolean("result");
                if (result == false) { //처리실패
                } else { //처리완료
                    if(jData.isNull("seq") == false) {
                        seq = jData.getInt("seq");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String b_and_url = handaBannerMaterialData.getB_and_url();

            // When the URL carries "&referrer", a comma and the host package name are appended, so
            // "...&referrer=x" becomes "...&referrer=x,<package name>".
            if(b_and_url.indexOf("&referrer") != -1) b_and_url += "," + _context.getPackageName();

            Intent intent = new Intent(_context, HandaWebActivity.class);
            intent.putExtra("url", b_and_url);
            intent.putExtra("ad_no", mJsonAdData.getAd_no());
            intent.putExtra("ad_sub_no", handaBannerMaterialData.getIdx());
            intent.putExtra("seq", seq + "");
            intent.putExtra("platformNo", "9999");
            intent.putExtra("ad_type", "2");
            intent.putExtra("advertiserNo", mJsonAdData.getAdvertiser_no());
            ((Activity) _context).startActivity(intent);
            // Set before dismiss so code that reads isClick() in a dismiss listener sees true.
            isClick = true;
            if (_requestOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ((Activity) _context).setRequestedOrientation(_requestOrientation);
            dismiss();
        }
    };

}
