/*
 * Loads one house interstitial ad and shows it on request. RequestAD clears isReady, picks an ad
 * and its type-2 material from the controller's house ad list, and downloads the image on the
 * calling thread. It sets isReady only when a bitmap was decoded. Failures go to the listener as
 * -1 (no list, ad, material or image path), -2 (image not loaded) or -99 (any throwable). ShowAD
 * builds a HouseInterstitialDialog on the main looper and reports a click, if the dialog recorded
 * one, and then the close. The listener must be set before either call.
 */
package tordalix.app.ads.house;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import tordalix.app.ads.HandaAdController;
import tordalix.app.ads.data.HandaBannerMaterialData;
import tordalix.app.ads.data.JsonAdData;
import tordalix.app.ads.util.HandaAdProbability;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class HouseInterstitialController {

    public HouseInterstitialListener mHouseInterstitialListener = null;
    public int nInterval = 20;

    public JsonAdData mJsonAdData = null;
    public HandaBannerMaterialData handaInterstitialMaterialData;

    /**
     * True only after a successful RequestAD; ShowAD does not clear it, so the same ad can be
     * shown again until the next request.
     */
    public boolean isReady = false;

    /**
     * Each constructor call overwrites this with the newest controller.
     */
    public static HouseInterstitialController mInstance;
    public Bitmap bitmapAD;

    public Context _context;
    public ArrayList<JsonAdData> arrJsonData = new ArrayList<>();

    public HouseInterstitialController(Context context) {
        _context = context;
        mInstance = this;
    }

    public void SetListener(HouseInterstitialListener listener) {
        mHouseInterstitialListener = listener;
    }

    public void SetInterval(int sec) {
        nInterval = sec;
    }

    public void RequestAD() {
        isReady = false;
        arrJsonData = HandaAdController.getInstance().arrHouseAdList;

        HandaAdProbability help = new HandaAdProbability(_context);

        if(arrJsonData != null && arrJsonData.size() > 0) {
            try {
                mJsonAdData = help.getHouseBannerJsonData(arrJsonData, 2); // 자사 프로모션 설정
                if (mJsonAdData == null) {
                    mHouseInterstitialListener.onLoadFailInterstitial_House(-1);
                    return;
                }

                handaInterstitialMaterialData = help.getHandaBannerMaterialData(mJsonAdData, 2); // 자사 프로모션 설정
                if (handaInterstitialMaterialData == null) {
                    mHouseInterstitialListener.onLoadFailInterstitial_House(-1);
                    return;
                }

                // Checking for a null or empty image path here makes that case report -1 rather
                // than the -2 used for a failed download.
                if (handaInterstitialMaterialData.getB_image() == null || handaInterstitialMaterialData.getB_image().length() == 0) {
                    mHouseInterstitialListener.onLoadFailInterstitial_House(-1);
                    return;
                }

                bitmapAD = loadImage(handaInterstitialMaterialData.getB_image()); //이미지

                if (bitmapAD != null) {
                    // isReady is set before the callback, so a listener that calls ShowAD from
                    // onLoadSuccess finds the ad ready.
                    isReady = true;
                    mHouseInterstitialListener.onLoadSuccessInterstitial_House(mJsonAdData.getAd_no(), (handaInterstitialMaterialData.getIdx()));
                } else {
                    mHouseInterstitialListener.onLoadFailInterstitial_House(-2);
                }
            } catch (Throwable e) {
                mHouseInterstitialListener.onLoadFailInterstitial_House(-99);
            }
        } else {
            mHouseInterstitialListener.onLoadFailInterstitial_House(-1);
        }
    }

    public void ShowAD() {

        if(isReady == true) {
            try{

                // Posting to the main looper lets ShowAD be called from any thread; it returns
                // before the dialog exists, so the catch below covers only the post and not errors
                // inside run.
                Handler handWRReview = new Handler(Looper.getMainLooper());

                handWRReview.post(new Runnable() {

                    public void run() {

                        // the dialog is built on the main thread
                        final HouseInterstitialDialog dg = new HouseInterstitialDialog(_context, bitmapAD, mJsonAdData, handaInterstitialMaterialData);
                        dg.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                // isClick is read at dismissal; the click callback always comes
                                // before the close callback.
                                if (dg.isClick() == true) {
                                    mHouseInterstitialListener.onClickADInterstitial_House(mJsonAdData.getAd_no(), handaInterstitialMaterialData.getIdx());
                                }
                                mHouseInterstitialListener.onClosedInterstitial_House();
                            }
                        });

                        // For a finishing Activity the dialog is not shown, so neither callback
                        // fires; for other contexts show is tried and any failure is only printed.
                        if (_context instanceof Activity) {
                            if (((Activity) _context).isFinishing() == false) {
                               dg.show();
                            }

                        } else {
                            try{
                                dg.show();
                            } catch (Throwable e){
                                e.printStackTrace();
                            }
                        }


                    }
                });
            } catch(Exception e) {
                mHouseInterstitialListener.onClosedInterstitial_House();
            }
        }
        else {
            // When no ad is ready the close is reported at once, so callers waiting on it can
            // continue.
            mHouseInterstitialListener.onClosedInterstitial_House();
        }
    }

    /**
     * Catching Throwable turns any failure, including errors while decoding, into a null bitmap
     * that RequestAD reports as -2.
     */
    private Bitmap loadImage(String path) {

        URL url;
        InputStream is;
        Bitmap img = null;
        try {
            url = new URL(path);
            is = url.openStream();
            img = BitmapFactory.decodeStream(is);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return img;
    }
}
