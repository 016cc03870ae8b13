/*
 * Shows one native-slot image ad chosen from the shared ad list that HandaAdController holds.
 * Start picks an ad and its material through HandaAdProbability with code 4, downloads the image,
 * and reports the outcome to the listener. It then raises the stored show count for that ad and
 * styles and displays the bitmap. A tap on a loaded ad reports the click and sends a click request
 * that carries httpHandler, whose handleMessage opens the landing page in HandaWebActivity.
 * mJsonAdData and handaNativeMaterialData are set by Start and read later by the touch path and
 * the handler.
 */
package tordalix.app.ads.handa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ParseException;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import tordalix.app.ads.API;
import tordalix.app.ads.HandaAdController;
import tordalix.app.ads.HandaWebActivity;
import tordalix.app.ads.data.HandaBannerMaterialData;
import tordalix.app.ads.data.JsonAdData;
import tordalix.app.ads.util.HandaAdProbability;
import tordalix.app.libs.model.Functions;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class HandaBannerNativeView extends androidx.appcompat.widget.AppCompatImageView {
    public Context _context;
    /**
     * Must be set through SetListener before Start, since every outcome of Start calls it.
     */
    public HandaBannerListener mHandaBannerListener = null;
    /**
     * Ad picked by the last Start; it stays null until one is picked and is reset when the ad has
     * no material, and while it is null taps do nothing.
     */
    public JsonAdData mJsonAdData = null;
    public HandaBannerMaterialData handaNativeMaterialData;
    /**
     * Start replaces this with the controller's list reference itself, not a copy.
     */
    public ArrayList<JsonAdData> arrJsonData = new ArrayList<JsonAdData>();

    public HandaBannerNativeView(Context context) {
        super(context);
        _context = context;
    }

    public void SetListener(HandaBannerListener listener)
    {
        mHandaBannerListener = listener;
    }

    /**
     * Picks, loads and shows one ad. It calls onLoadFailNative when the shared list is null or
     * empty, no ad or material is picked, the image can't be loaded, or anything inside the try
     * throws.
     */
    public void Start()
    {
        arrJsonData = HandaAdController.getInstance().arrHandaAdList;
        HandaAdProbability handaAdProbability = new HandaAdProbability(_context);

        if(arrJsonData == null || arrJsonData.size() <= 0)
        {
            mHandaBannerListener.onLoadFailNative();
            return;
        }
        // Set only once there are ads to choose from, so the view keeps receiving the gesture
        // through to ACTION_UP.
        this.setClickable(true);

        try
        {
            mJsonAdData = handaAdProbability.getPayBannerJsonData(arrJsonData, 4);
            if(mJsonAdData == null)
            {
                mHandaBannerListener.onLoadFailNative();
                return;
            }
            handaNativeMaterialData = handaAdProbability.getHandaBannerMaterialData(mJsonAdData, 4);
            if(handaNativeMaterialData == null)
            {
                // Clearing the ad keeps onTouchEvent from reporting a click for an ad that has no
                // material.
                mJsonAdData = null;
                mHandaBannerListener.onLoadFailNative();
                return;
            }
            Bitmap bitmapAD = loadImage(handaNativeMaterialData.getB_image());

            if(bitmapAD == null)
            {
                mHandaBannerListener.onLoadFailNative();
                return;
            }
            // Success is reported before the show count is stored and before the bitmap is set on
            // the view.
            mHandaBannerListener.onLoadSuccessNative(mJsonAdData.getAd_no(), mJsonAdData.getAdvertiser_no(), handaNativeMaterialData.getIdx());

            // The stored record for this ad is read by index: element 2 is the running count and
            // element 3 is copied through unchanged. With no record, both start at "0".
            ArrayList<String> strCount = HandaAdController.getInstance().getCountInfo(_context, mJsonAdData.getAd_no());
            ArrayList<String> list = new ArrayList<String>();

            String max_count = "0", min_count = "0";

            if(strCount.size() > 0) {
                max_count = strCount.get(2);
                min_count = strCount.get(3);
            }

            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                Date currentTime = new Date();
                String dTime = formatter.format(currentTime);

                // The rewritten record is [today as yyyyMMdd, value from Functions.getWidevineId,
                // count plus one, element 3]. For example, a stored count of "3" is written back
                // as "4", and a first show writes "1".
                list.add(dTime);
                list.add(Functions.getWidevineId(_context));
                // A non-numeric stored count throws NumberFormatException, which this
                // ParseException catch does not take, so it reaches the outer catch and
                // onLoadFailNative.
                list.add("" + (Integer.parseInt(max_count) + 1));
                list.add(min_count);


            } catch (ParseException e) {
                e.printStackTrace();
            }

            HandaAdController.getInstance().setCountInfo(_context, mJsonAdData.getAd_no(), list);

            // Type 1 paints the material's colour behind the image and falls back to white when
            // the colour string can't be parsed. Type 2 stretches the image to fill the view.
            if(handaNativeMaterialData.getB_ad_type() == 1)
            {
                try
                {
                    this.setBackgroundColor(Color.parseColor(handaNativeMaterialData.getB_color()));
                }
                catch (Exception e)
                {
                    this.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
            else if(handaNativeMaterialData.getB_ad_type() == 2)
            {
                this.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            this.setImageBitmap(bitmapAD);
        }
        catch (Exception e)
        {
            mHandaBannerListener.onLoadFailNative();
        }
    }

    /**
     * Opens the URL and decodes the stream on the calling thread. It returns null when the URL is
     * malformed, the read fails, or the bytes don't decode, and Start treats null as a failed
     * load.
     */
    private Bitmap loadImage(String imageUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            InputStream inputStream = url.openStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 250 units scaled by horizontal dpi over 160; for example, xdpi 320 gives a
        // scale of 2.0 and a height of 500 px. Width is whatever size the parent offers, whatever
        // the measure mode.
        float scaleValue = _context.getResources().getDisplayMetrics().xdpi/160;

        int measuredHeight = Math.round(250 * scaleValue);

        int MeasureSpecWidth = MeasureSpec.getSize(widthMeasureSpec);

        setMeasuredDimension(MeasureSpecWidth, measuredHeight);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger-up of a gesture counts as a tap, and only after Start has picked an ad.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            if(mJsonAdData != null) {
                mHandaBannerListener.onClickADNative(mJsonAdData.getAd_no(), mJsonAdData.getAdvertiser_no(), handaNativeMaterialData.getIdx());
                // Sends the click request with code 4 and platform number 9999, passing
                // httpHandler, which launches the landing page when it handles a message.
                API.setClickTry(_context, "4", "9999", mJsonAdData, httpHandler, HandaAdController.getInstance().age, HandaAdController.getInstance().gender);
            }
        }

        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * Built without a looper argument, so it runs on the looper of the thread that constructs the
     * view.
     */
    public Handler httpHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            JSONObject obj = (JSONObject)msg.obj;

            // seq stays -1 unless the reply's result is true and carries a non-null seq. A missing
            // or malformed reply only logs and keeps -1.
            int seq = -1;

            try {
                if(obj.getBoolean("result"))
                {
                    if (obj.isNull("seq") == false) seq = obj.getInt("seq");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            String url = handaNativeMaterialData.getB_and_url();
            // A landing URL containing "&referrer" gets a comma and the app's package name
            // appended, for example ...&referrer=x becomes ...&referrer=x,<package name>.
            if(url.indexOf("&referrer") != -1)
                url = url + "," + _context.getPackageName();

            // The view's context is cast to Activity to start HandaWebActivity, so the view must
            // be built with an Activity context.
            Intent intent = new Intent(_context, HandaWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("ad_no", mJsonAdData.getAd_no());
            intent.putExtra("seq", "" + seq);
            intent.putExtra("platformNo", "9999");
            intent.putExtra("ad_type", "1");
            intent.putExtra("advertiserNo", mJsonAdData.getAdvertiser_no());
            ((Activity)_context).startActivity(intent);
        }
    };
}
