/*
 * Loads one end-screen ad from the Fennera SDK and shows it in a dialog. RequestAD clears the
 * state, asks the SDK for an ad and parses the JSON reply into JsonAdFenneraData entries. It then
 * has Glide download the first entry's image, and only when that bitmap arrives does isReady
 * become true and onLoadSuccessEnd fire. ShowAD must come after that success: it builds a
 * FenneraEndDialog on the main thread from the shared bitmap, list and SDK, and reports through
 * the listener when the dialog closes. Load errors reach onLoadFailEnd with -1 for an empty list,
 * -2 for a missing entry or image, and -99 for SDK or parsing failures.
 */
package tordalix.app.ads.ads.fennera;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fennera.sdk.FenneraSDK;
import com.fennera.sdk.callback.iFenneraAdCallback;

import tordalix.app.ads.HandaAdApplication;
import tordalix.app.ads.data.JsonAdFenneraData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenneraEndController {
	/**
	 * Points at the most recently constructed controller, because each constructor call overwrites
	 * it.
	 */
	public static FenneraEndController mInstance = null;
	public Context _context;
	public FenneraEndListener fenneraEndListener = null;
	public ImageView ivInterstitial;
	
	public int nInterval = 20;	
	public JsonAdFenneraData mJsonAdData = null;


	/**
	 * Holds the entries parsed from the last reply, and FenneraEndDialog receives this same list
	 * object; RequestAD and the SDK callback both clear it first.
	 */
	public ArrayList<JsonAdFenneraData> arrayList	= new ArrayList<JsonAdFenneraData>();


	/**
	 * Becomes true only once the image bitmap has been delivered, and ShowAD checks it to decide
	 * whether to show anything.
	 */
	public boolean isReady = false;
    public Bitmap bitmapAD;

	public FenneraSDK mFenneraSdk;


	public FenneraEndController(Context con, FenneraSDK fenneraSdk)
	{
		_context = con;
		mInstance = this;
		mFenneraSdk = fenneraSdk;

	}

	public void SetListener(FenneraEndListener mList)
	{
		fenneraEndListener = mList;
	}

	public void SetInterval(int time)
	{
		nInterval = time;
	}

	public void RequestAD()
	{

		// Resets readiness so ShowAD refuses to show until this request's image has loaded.
		isReady = false;
        arrayList.clear();

        // With no SDK the method returns without calling the listener at all.
        if(mFenneraSdk != null){
            // The unit code comes from the application's banner settings, so the application
            // context must be a HandaAdApplication or the cast throws before any request is made.
            mFenneraSdk.getFenneraAdData(_context, 1, ((HandaAdApplication) _context.getApplicationContext()).getBannerSettings().fennera_banner_unit_code_50(), new iFenneraAdCallback() {
                @Override
                public void onLoadedFenneraAdData(boolean isSuccess, JSONObject result, String error) {
                    // Cleared again here because the reply arrives later and replaces whatever the
                    // list holds by then.
                    arrayList.clear();

                    if (isSuccess){

                        try {
                            // Only the first element of the client array is read; its data array,
                            // length and target together describe the ads.
                            JSONArray clientArr = result.getJSONArray("client");

                            JSONObject clientArrayData = clientArr.getJSONObject(0);

                            JSONArray dataArr = clientArrayData.getJSONArray("data");
                            int length = clientArrayData.getInt("length");
                            String target = clientArrayData.getString("target");


                            // The loop trusts the length field, not dataArr's size: with length 3
                            // and only two data objects, getJSONObject(2) throws JSONException and
                            // the request ends with -99.
                            for (int i = 0; i < length; i++) {
                                JsonAdFenneraData data = new JsonAdFenneraData(target, dataArr.getJSONObject(i));
                                arrayList.add(data);
                            }

                            // A length of 0 leaves the list empty and falls through to the -1
                            // branch.
                            if (arrayList != null && arrayList.size() > 0) {

                                try {
                                    mJsonAdData = arrayList.get(0);

                                    if (mJsonAdData == null) {
                                        fenneraEndListener.onLoadFailEnd(-2, error);
                                        return;
                                    }

                                    // Both branches load the same image URL and cache the
                                    // downloaded data; only entries whose isAD is false are
                                    // center-cropped.
                                    if (!mJsonAdData.isAD)
                                    {
                                        Glide.with(_context)
                                                .asBitmap()
                                                .load(mJsonAdData.imgUrl)
                                                .centerCrop()
                                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                                .listener(new RequestListener<Bitmap>() {
                                                    @Override
                                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                                        // A failed image load reports -2 to the listener.
                                                        fenneraEndListener.onLoadFailEnd(-2, error);
                                                        // Returning false lets Glide continue its normal
                                                        // handling of the request after this listener.
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                                        // The bitmap is kept for ShowAD, which passes it to
                                                        // the dialog as the ad image.
                                                        bitmapAD = resource;
                                                        if (bitmapAD != null)
                                                        {
                                                            isReady = true;
                                                            fenneraEndListener.onLoadSuccessEnd();
                                                        }
                                                        else
                                                        {
                                                            fenneraEndListener.onLoadFailEnd(-2, error);
                                                        }

                                                        return false;
                                                    }
                                                })
                                                .submit();
                                    }
                                    else
                                    {
                                        Glide.with(_context)
                                                .asBitmap()
                                                .load(mJsonAdData.imgUrl)
                                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                                .listener(new RequestListener<Bitmap>() {
                                                    @Override
                                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                                        fenneraEndListener.onLoadFailEnd(-2, error);
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                                        bitmapAD = resource;
                                                        if (bitmapAD != null)
                                                        {
                                                            isReady = true;
                                                            fenneraEndListener.onLoadSuccessEnd();
                                                        }
                                                        else
                                                        {
                                                            fenneraEndListener.onLoadFailEnd(-2, error);
                                                        }

                                                        return false;
                                                    }
                                                })
                                                .submit();
                                    }
                                } catch (Exception e) {
                                    // Any other exception while starting the image load is
                                    // reported as -99.
                                    fenneraEndListener.onLoadFailEnd(-99, error);
                                }

                            }else{
                                fenneraEndListener.onLoadFailEnd(-1, error);
                            }

                        } catch (JSONException e) {

                            // Malformed JSON, or a reply missing the client, data, length or
                            // target key, is reported as -99.
                            fenneraEndListener.onLoadFailEnd(-99, error);
                            e.printStackTrace();
                        }

                    }else{
                        System.out.println(error);
                        // An SDK-side failure prints its message and is also reported as -99,
                        // together with the SDK's error text.
                        fenneraEndListener.onLoadFailEnd(-99, error);
                    }
                }
            });
        }
	}


	public void ShowAD()
	{
		// When no ad is ready the listener still gets onLeftClickEnd(10018), the same callback and
		// value as after a normal close.
		if (isReady)
		{
			try {
				// The dialog is created and shown on the main thread through a main-looper
				// Handler, so ShowAD itself may be called from another thread.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						final FenneraEndDialog dg = new FenneraEndDialog(_context, bitmapAD, arrayList, mFenneraSdk, fenneraEndListener);
						// Each dismissal calls onLeftClickEnd(10018); when the right button closed
						// the dialog, onRightClickEnd(10018) is called first.
						dg.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								if (dg.isClick())
									fenneraEndListener.onRightClickEnd(10018);

								fenneraEndListener.onLeftClickEnd(10018);
							}
						});
						dg.show();
					}
				});

			} catch (Exception e)
			{
				fenneraEndListener.onLeftClickEnd(10018);
			}
		}
		else{

			fenneraEndListener.onLeftClickEnd(10018);
		}

	}
}
