/*
 * Loads and shows a full-screen image ad in two steps. RequestAD picks an ad and its material with
 * code 2 from HandaAdController's shared list and downloads the image, and ShowAD later presents
 * it in a HandaInterstitialDialog. isReady links the two steps: it is cleared at the start of each
 * RequestAD and set only once the bitmap is in hand. While it is false, ShowAD only reports a
 * close. The show count is stored when ShowAD runs, not at load, and the listener must be set
 * before either call.
 */
package tordalix.app.ads.handa;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.os.Handler;
import android.os.Looper;

import tordalix.app.ads.HandaAdController;
import tordalix.app.ads.data.HandaBannerMaterialData;
import tordalix.app.ads.data.JsonAdData;
import tordalix.app.ads.util.HandaAdProbability;
import tordalix.app.libs.model.Functions;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HandaInterstitialController {
    /**
     * Points to the most recently constructed controller; each constructor call overwrites it.
     */
    public static HandaInterstitialController mInstance;
    public HandaBannerMaterialData handaInterstitialMaterialData;
    public Context _context;
    public HandaInterstitialListener mHandaInterstitialListener = null;
    public int nInterval = 20;
    public JsonAdData mJsonAdData = null;
    public boolean isReady = false;
    public ArrayList<JsonAdData> arrJsonData = new ArrayList<JsonAdData>();
    /**
     * Image downloaded by RequestAD and handed to the dialog by ShowAD.
     */
    public Bitmap bitmapAD;

    public HandaInterstitialController(Context context) {
        this._context = context;
        mInstance = this;
    }

    public void SetListener(HandaInterstitialListener listener)
    {
        mHandaInterstitialListener = listener;
    }

    public void SetInterval(int nInterval)
    {
        this.nInterval = nInterval;
    }

    /**
     * Error codes: -1 when the list is empty or no ad, material or image URL is found; -2 when the
     * image can't be downloaded or decoded; -99 when anything else throws.
     */
    public void RequestAD()
    {
        isReady = false;
        arrJsonData = HandaAdController.getInstance().arrHandaAdList;
        HandaAdProbability handaAdProbability = new HandaAdProbability(_context);

        if(arrJsonData == null || arrJsonData.size() <= 0)
        {
            mHandaInterstitialListener.onLoadFailInterstitial(-1);
            return;
        }

        try
        {
            mJsonAdData = handaAdProbability.getPayBannerJsonData(arrJsonData, 2);
            if(mJsonAdData == null)
            {
                mHandaInterstitialListener.onLoadFailInterstitial(-1);
                return;
            }
            handaInterstitialMaterialData = handaAdProbability.getHandaBannerMaterialData(mJsonAdData, 2);

            if(handaInterstitialMaterialData == null)
            {
                mHandaInterstitialListener.onLoadFailInterstitial(-1);
                return;
            }

            // A missing or empty image URL is rejected before any network access, so it reports -1
            // rather than -2.
            if(handaInterstitialMaterialData.getB_image() == null ||
                    handaInterstitialMaterialData.getB_image().length() == 0) {

                mHandaInterstitialListener.onLoadFailInterstitial(-1);
                return;
            }


            bitmapAD = loadImage(handaInterstitialMaterialData.getB_image());

            if(bitmapAD == null)
            {
                mHandaInterstitialListener.onLoadFailInterstitial(-2);
                return;
            }

            // isReady is set before the success callback, so a listener that calls ShowAD from
            // onLoadSuccessInterstitial finds the ad ready.
            isReady = true;
            mHandaInterstitialListener.onLoadSuccessInterstitial(mJsonAdData.getAd_no(), mJsonAdData.getAdvertiser_no(), handaInterstitialMaterialData.getIdx());
        }
        catch (Exception e)
        {
            mHandaInterstitialListener.onLoadFailInterstitial(-99);
        }
    }

    /**
     * Records the show and posts the dialog to the main thread; when nothing is loaded, it reports
     * onClosedInterstitial at once instead.
     */
    public void ShowAD()
    {
        if(isReady == false) {
            mHandaInterstitialListener.onClosedInterstitial();
            return;
        }

        try {
            // Uses the same record layout as the banners: element 2 is the show count and is
            // incremented (for example, "0" to "1"), and element 3 is carried over.
            ArrayList<String> strCount = HandaAdController.getInstance().getCountInfo(_context, mJsonAdData.getAd_no());
            ArrayList<String> list = new ArrayList<String>();

            String max_count = "0", min_count = "0";

            if (strCount.size() > 0) {
                max_count = strCount.get(2);
                min_count = strCount.get(3);
            }

            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                Date currentTime = new Date();
                String dTime = formatter.format(currentTime);

                list.add(dTime);
                list.add(Functions.getWidevineId(_context));
                list.add("" + (Integer.parseInt(max_count) + 1));
                list.add(min_count);


            } catch (ParseException e) {
                e.printStackTrace();
            }

            HandaAdController.getInstance().setCountInfo(_context, mJsonAdData.getAd_no(), list);

            // Posting to the main looper creates the dialog on the UI thread even when ShowAD runs
            // on another thread; the count is stored before the dialog appears.
            Handler tH = new Handler(Looper.getMainLooper());
            tH.post(new Runnable() {

                @Override
                public void run() {
                    final HandaInterstitialDialog dg = new HandaInterstitialDialog(_context, bitmapAD, mJsonAdData, handaInterstitialMaterialData);
                    // On dismiss, a click is reported first when the dialog recorded one, and then
                    // the close.
                    dg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (dg.isClick())
                                mHandaInterstitialListener.onClickADInterstitial(mJsonAdData.getAd_no(), mJsonAdData.getAdvertiser_no(), handaInterstitialMaterialData.getIdx());

                            mHandaInterstitialListener.onClosedInterstitial();
                        }
                    });

                    // If the Activity is finishing, the dialog is skipped and neither dismiss
                    // callback runs; for other contexts, a failed show is only logged.
                    if(_context instanceof Activity)
                    {
                        if(!((Activity) _context).isFinishing())
                            dg.show();
                    }
                    else
                    {
                        try
                        {
                            dg.show();
                        }
                        catch (Throwable t)
                        {
                            t.printStackTrace();
                        }
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
            mHandaInterstitialListener.onClosedInterstitial();
        }
    }

    /**
     * Catches Throwable, so any failure to open, read or decode the image yields null, which
     * RequestAD reports as -2.
     */
    private Bitmap loadImage(String imageUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            InputStream inputStream = url.openStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return bitmap;
    }

}
