/*
 * Shows one banner image ad picked with code 1 from HandaAdController's shared list, and tells its
 * host how wide to make it. Start chooses the ad and material through HandaAdProbability and
 * downloads the image. It then reports success or failure to the listener, increments the stored
 * show count, and applies colour, scale and width before setting the bitmap. Taps after a
 * successful pick report a click and send a click request carrying httpHandler, which opens the
 * landing page in HandaWebActivity. onTouchEvent and httpHandler both read the fields that Start
 * fills in.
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

@SuppressWarnings("unused")
public class HandaBannerView extends androidx.appcompat.widget.AppCompatImageView {
    public Context _context;
    /**
     * Must be assigned before Start; every exit path of Start, including the catch, calls into it.
     */
    public HandaBannerListener mHandaBannerListener = null;
    /**
     * Null until Start picks an ad, and reset when that ad has no material; onTouchEvent ignores
     * taps while it is null.
     */
    public JsonAdData mJsonAdData = null;
    public ArrayList<JsonAdData> arrJsonData = new ArrayList<JsonAdData>();
    public HandaBannerMaterialData handaBannerMaterialData;

    public HandaBannerView(Context context) {
        super(context);
        _context = context;
    }

    public void SetListener(HandaBannerListener listener)
    {
        mHandaBannerListener = listener;
    }

    /**
     * Reports onLoadFail for an empty or null list, no ad, no material, an image that won't load,
     * or any exception. Otherwise it reports onLoadSuccess and then onBannerSizeMeasure.
     */
    public void Start()
    {
        arrJsonData = HandaAdController.getInstance().arrHandaAdList;
        HandaAdProbability handaAdProbability = new HandaAdProbability(_context);

        if(arrJsonData == null || arrJsonData.size() <= 0)
        {
            mHandaBannerListener.onLoadFail();
            return;
        }
        // Marked clickable once ads exist, so the full touch sequence up to ACTION_UP reaches
        // onTouchEvent.
        this.setClickable(true);

        try
        {
            mJsonAdData = handaAdProbability.getPayBannerJsonData(arrJsonData, 1);
            if(mJsonAdData == null)
            {
                mHandaBannerListener.onLoadFail();
                return;
            }
            handaBannerMaterialData = handaAdProbability.getHandaBannerMaterialData(mJsonAdData, 1);

            if(handaBannerMaterialData == null)
            {
                // Dropping the ad here stops later taps from being reported for a banner that
                // never showed.
                mJsonAdData = null;
                mHandaBannerListener.onLoadFail();
                return;
            }

            Bitmap bitmapAD = loadImage(handaBannerMaterialData.getB_image());

            if(bitmapAD == null)
            {
                mHandaBannerListener.onLoadFail();
                return;
            }

            mHandaBannerListener.onLoadSuccess(mJsonAdData.getAd_no(), mJsonAdData.getAdvertiser_no(), handaBannerMaterialData.getIdx());

            ArrayList<String> strCount = HandaAdController.getInstance().getCountInfo(_context, mJsonAdData.getAd_no());
            ArrayList<String> list = new ArrayList<String>();

            String max_count = "0", min_count = "0";

            // Element 2 of the stored record is the show count and element 3 is kept as is; an ad
            // with no record starts both at "0".
            if(strCount.size() > 0) {
                max_count = strCount.get(2);
                min_count = strCount.get(3);
            }

            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                Date currentTime = new Date();
                String dTime = formatter.format(currentTime);

                // The record written back is [date as yyyyMMdd, value from
                // Functions.getWidevineId, count + 1, element 3]; for example, "0" becomes "1" on
                // a first show.
                list.add(dTime);
                list.add(Functions.getWidevineId(_context));
                // parseInt on a non-numeric count throws NumberFormatException, which skips this
                // catch and lands in the outer one as onLoadFail.
                list.add("" + (Integer.parseInt(max_count) + 1));
                list.add(min_count);


            } catch (ParseException e) {
                e.printStackTrace();
            }

            HandaAdController.getInstance().setCountInfo(_context, mJsonAdData.getAd_no(), list);

            // For type 1, the material colour fills the background, with white used when parsing
            // the colour fails; type 2 stretches the image.
            if(handaBannerMaterialData.getB_ad_type() == 1)
            {
                try
                {
                    this.setBackgroundColor(Color.parseColor(handaBannerMaterialData.getB_color()));
                }
                catch (Exception e)
                {
                    this.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
            else if(handaBannerMaterialData.getB_ad_type() == 2)
                this.setScaleType(ImageView.ScaleType.FIT_XY);

            // Size 2 forces a stretched image even for type 1 and asks the host for 100 percent
            // width; any other size asks for 50.
            if(handaBannerMaterialData.getB_ad_size() == 2) {
                this.setScaleType(ImageView.ScaleType.FIT_XY);
                mHandaBannerListener.onBannerSizeMeasure(100);
            }
            else
                mHandaBannerListener.onBannerSizeMeasure(50);

            this.setImageBitmap(bitmapAD);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            mHandaBannerListener.onLoadFail();
        }
    }

    /**
     * Downloads and decodes on the calling thread. It returns null for a malformed URL or failed
     * read, and also when BitmapFactory can't decode the stream.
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
        // Takes exactly the sizes the parent offers in both directions, whatever the mode, so the
        // container sets the banner's size, not the bitmap.
        int MeasureSpecHeight = MeasureSpec.getSize(heightMeasureSpec);
        int MeasureSpecWidth = MeasureSpec.getSize(widthMeasureSpec);

        setMeasuredDimension(MeasureSpecWidth, MeasureSpecHeight);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap is a finger-up while an ad is loaded; other actions only redraw and pass through.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            if(mJsonAdData != null)
            {
                mHandaBannerListener.onClickAD(mJsonAdData.getAd_no(), mJsonAdData.getAdvertiser_no(), handaBannerMaterialData.getIdx());
                // The click request uses code 1 and platform 9999 and hands over httpHandler,
                // which opens the landing page when it handles a message.
                API.setClickTry(_context, "1", "9999", mJsonAdData, httpHandler, HandaAdController.getInstance().age, HandaAdController.getInstance().gender);
            }
        }

        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * Bound to the looper of the thread that creates the view, because no looper is passed.
     */
    public Handler httpHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            JSONObject obj = (JSONObject)msg.obj;

            // Stays -1 unless the reply has result true and a non-null seq; a bad or missing reply
            // is only logged.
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

            String url = handaBannerMaterialData.getB_and_url();
            // When the URL contains "&referrer", ",<package name>" is appended to its end.
            if(url.indexOf("&referrer") != -1)
                url = url + "," + _context.getPackageName();

            // Starting the activity casts the context to Activity, so this view needs an Activity
            // context.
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
