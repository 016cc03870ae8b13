/*
 * Image view that shows one house ad at the full available width and a fixed height of about
 * 250dp. Start takes the controller's house ad list and picks an ad and its material through
 * HandaAdProbability with type 4. It downloads the image on the calling thread, reports the
 * outcome to the listener and styles the view by b_ad_type. A touch release reports the click to
 * the listener and to API.setClickTry, and the reply in httpHandler opens HandaWebActivity with
 * the landing URL. SetListener must be called before Start, because every path through Start calls
 * the listener.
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

public class HouseBannerNativeView extends AppCompatImageView {

    public Context _context;

    public HouseBannerListener mHouseBannerListener = null;
    public JsonAdData mJsonAdData = null;
    public HandaBannerMaterialData handaNativeMaterialData;

    /**
     * Start replaces this with a reference to the controller's own list, so changes to that list
     * are seen here.
     */
    public ArrayList<JsonAdData> arrJsonData = new ArrayList<>();

    public HouseBannerNativeView(Context context) {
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
            // Type 4 selects native material; HouseBannerView passes 1 and
            // HouseInterstitialController passes 2.
            int nSelectADType = 4;

            setClickable(true);

            try {
                mJsonAdData = help.getHouseBannerJsonData(arrJsonData,nSelectADType); // 자사 프로모션 설정
                if (mJsonAdData == null) {
                    mHouseBannerListener.onLoadFailNative_House();
                    return;
                }

                handaNativeMaterialData = help.getHandaBannerMaterialData(mJsonAdData,nSelectADType); // 자사 프로모션 설정
                if (handaNativeMaterialData == null) {
                    // Clearing the ad keeps onTouchEvent from reporting clicks for an ad that has
                    // no material.
                    mJsonAdData = null;
                    mHouseBannerListener.onLoadFailNative_House();
                    return;
                }

                Bitmap bitmapAD = loadImage(handaNativeMaterialData.getB_image());
                // A missing bitmap reports failure but does not return, so the styling below still
                // runs and mJsonAdData stays set.
                if (bitmapAD != null) {
                    mHouseBannerListener.onLoadSuccessNative_House(mJsonAdData.getAd_no(), handaNativeMaterialData.getIdx());
                } else {
                    mHouseBannerListener.onLoadFailNative_House();
                }

                // Type 1 shows the image over a b_color background, white when the colour cannot
                // be parsed; type 2 stretches the image to fill the view.
                if(handaNativeMaterialData.getB_ad_type() == 1) {
                    try {
                        setBackgroundColor(android.graphics.Color.parseColor(handaNativeMaterialData.getB_color()));
                    } catch(Exception e) {
                        setBackgroundColor(android.graphics.Color.parseColor("#ffffff"));
                    }
                }
                else if(handaNativeMaterialData.getB_ad_type() == 2) {
                    setScaleType(ImageView.ScaleType.FIT_XY);
                }

                setImageBitmap(bitmapAD);


            } catch (Exception e) {
                // Any exception while selecting or styling ends as a failure callback.
                mHouseBannerListener.onLoadFailNative_House();
            }
        } else {
            mHouseBannerListener.onLoadFailNative_House();
        }
    }

    /**
     * Opens the URL as a stream and decodes it into a bitmap; it returns null on a malformed URL,
     * an I/O failure or data BitmapFactory cannot decode.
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
        // 250dp로 만들기
        int pixelForTwoHundredFiftyDP =  Math.round(_context.getResources().getDisplayMetrics().xdpi / 160F * 250F);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is the spec size whatever its mode, and heightMeasureSpec is ignored.
        setMeasuredDimension(width, pixelForTwoHundredFiftyDP); //가로길이에 맞추지않고 세로길이를 늘린다.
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
            // Only the release counts as a click, so one press and release sends one report.
            case MotionEvent.ACTION_UP:
                if(mJsonAdData != null) {
                    // The listener hears of the click before the report goes out.
                    mHouseBannerListener.onClickADNative_House(mJsonAdData.getAd_no(), handaNativeMaterialData.getIdx());
                    // The click report uses ad type "4" and platform "10000"; its reply arrives in
                    // httpHandler.
                    API.setClickTry(_context, "4", "10000", mJsonAdData, httpHandler, HandaAdController.getInstance().age, HandaAdController.getInstance().gender);
                }
                break;
        }

        // Redraws, then lets the base class run its normal press and click handling.
        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * Uses seq -1 when the report failed or the reply cannot be read, and opens the landing page
     * in every case.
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

            String b_and_url = handaNativeMaterialData.getB_and_url();

            // Adds a comma and the package name after a URL containing "&referrer", for example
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
