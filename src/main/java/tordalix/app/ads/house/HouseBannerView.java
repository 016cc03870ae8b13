/*
 * Image view that shows one house banner ad at the full available width and a fixed height of
 * about 60dp. Start takes the controller's house ad list and picks an ad and its material through
 * HandaAdProbability with type 1. It loads the image on the calling thread, reports the result to
 * the listener and styles the view by b_ad_type. A touch release reports the click to the listener
 * and through API.setClickTry, and the reply in httpHandler opens HandaWebActivity with the
 * landing URL and tracking extras. SetListener must come before Start, since every path in Start
 * calls the listener.
 */
package tordalix.app.ads.house;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import tordalix.app.ads.API;
import tordalix.app.ads.HandaAdController;
import tordalix.app.ads.HandaWebActivity;
import tordalix.app.ads.data.HandaBannerMaterialData;
import tordalix.app.ads.data.JsonAdData;
import tordalix.app.ads.util.HandaAdProbability;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class HouseBannerView extends AppCompatImageView {

    public Context _context;

    public HouseBannerListener mHouseBannerListener = null;
    public JsonAdData mJsonAdData = null;
    public HandaBannerMaterialData handaBannerMaterialData;

    /**
     * Start points this at the controller's list itself rather than a copy.
     */
    public ArrayList<JsonAdData> arrJsonData = new ArrayList<>();

    public HouseBannerView(Context context) {
        super(context);
        _context = context;
    }

    public void SetListener(HouseBannerListener listener) {
        mHouseBannerListener = listener;
    }

    public void Start() {
        arrJsonData = HandaAdController.getInstance().arrHouseAdList;

        HandaAdProbability help = new HandaAdProbability(_context);

        if(arrJsonData != null && arrJsonData.size() > 0) {
            // Type 1 selects banner material from the house ads.
            int nSelectADType = 1;
            setClickable(true);

            try {
                mJsonAdData = help.getHouseBannerJsonData(arrJsonData,nSelectADType); // 자사 프로모션 설정
                if (mJsonAdData == null) {
                    mHouseBannerListener.onLoadFail_House();
                    return;
                }

                handaBannerMaterialData = help.getHandaBannerMaterialData(mJsonAdData,nSelectADType); // 자사 프로모션 설정
                if (handaBannerMaterialData == null) {
                    // Without material the ad is dropped, so later touches send no click report.
                    mJsonAdData = null;
                    mHouseBannerListener.onLoadFail_House();
                    return;
                }

                Bitmap bitmapAD = loadImage(handaBannerMaterialData.getB_image());
                // On a missing bitmap the failure is reported but the method goes on, styling the
                // view and setting a null image.
                if (bitmapAD != null) {
                    mHouseBannerListener.onLoadSuccess_House(mJsonAdData.getAd_no(), handaBannerMaterialData.getIdx());
                } else {
                    mHouseBannerListener.onLoadFail_House();
                }

                // Type 1 paints b_color behind the image, or white when parsing fails; type 2
                // stretches the image over the whole view.
                if(handaBannerMaterialData.getB_ad_type() == 1) {
                    try {
                        setBackgroundColor(android.graphics.Color.parseColor(handaBannerMaterialData.getB_color()));
                    } catch(Exception e) {
                        setBackgroundColor(android.graphics.Color.parseColor("#ffffff"));
                    }
                }
                else if(handaBannerMaterialData.getB_ad_type() == 2) {
                    setScaleType(ImageView.ScaleType.FIT_XY);
                }

                setImageBitmap(bitmapAD);


            } catch (Exception e) {
                // Any exception raised while selecting, loading or styling is reported as a load
                // failure.
                mHouseBannerListener.onLoadFail_House();
            }
        } else {
            mHouseBannerListener.onLoadFail_House();
        }
    }

    /**
     * Returns the decoded bitmap, or null when the URL is malformed, the stream fails or the data
     * is not an image.
     */
    private Bitmap loadImage(String path) {

        URL url;
        InputStream is;
        Bitmap img = null;
        try {
            url = new URL(path);
            is = url.openStream();
            img = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return img;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 60dp로 만들기
        int pixelForSixtyDP =  Math.round(_context.getResources().getDisplayMetrics().xdpi / 160F * 60F);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Only the width from the spec is kept; the incoming height constraint is ignored.
        setMeasuredDimension(width, pixelForSixtyDP); //가로길이에 맞추지않고 세로길이를 늘린다.
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            // A click is counted on release only, and only while an ad with material is loaded.
            case MotionEvent.ACTION_UP:
                if(mJsonAdData != null) {
                    mHouseBannerListener.onClickAD_House(mJsonAdData.getAd_no(), handaBannerMaterialData.getIdx());
                    // The report is sent with ad type "1" and platform "10000", the same pair the
                    // reply handler puts into the intent.
                    API.setClickTry(_context, "1", "10000", mJsonAdData, httpHandler, HandaAdController.getInstance().age, HandaAdController.getInstance().gender);
                }
                break;
        }

        // Redraws before handing the event to the base class for its default handling.
        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * The landing page opens whatever the outcome: a failed report or unreadable reply only leaves
     * seq at -1, sent as "-1".
     */
    public Handler httpHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            JSONObject jData;
            boolean result = false;
            int seq = -1;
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

            // A URL containing "&referrer" gets a comma and the host package name appended, e.g.
            // "...&referrer=x,<package name>".
            if(b_and_url.indexOf("&referrer") != -1) b_and_url += "," + _context.getPackageName();

            Intent intent = new Intent(_context, HandaWebActivity.class);
            intent.putExtra("url", b_and_url);
            intent.putExtra("ad_no", mJsonAdData.getAd_no());
            intent.putExtra("seq", seq + "");
            intent.putExtra("platformNo", "10000");
            intent.putExtra("ad_type", "1");
            intent.putExtra("advertiserNo", mJsonAdData.getAdvertiser_no());
            ((Activity) _context).startActivity(intent);
        }
    };

}
