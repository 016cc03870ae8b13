/*
 * Loads one native ad from the Fennera SDK and inserts it as a FenneraNativeAdView into a
 * container the caller supplies. RequestAD parses the SDK's JSON into JsonAdFenneraData entries,
 * copies the shared logo and info strings into each, and downloads the first entry's image with
 * Glide. A successful image sets isReady and calls onLoadSuccessNativeAd. A Handler passed in by
 * the caller acts as a five-second timeout that a successful SDK reply cancels. ShowNativeAD,
 * called after success, builds the view on the main thread and records the impression, and every
 * failure goes to onLoadFailNativeAd along with the container.
 */
package tordalix.app.ads.ads.fennera;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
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

public class FenneraNativeAdController {
	/**
	 * Points at the most recently constructed controller.
	 */
	public static FenneraNativeAdController mInstance = null;
	public Context _context;
	public FenneraNativeAdListener fenneraNativeAdListener = null;
	public ImageView ivInterstitial;
	
	public int nInterval = 20;	
	public JsonAdFenneraData mJsonAdData = null;
	public ArrayList<JsonAdFenneraData> arrayList	= new ArrayList<JsonAdFenneraData>();
	/**
	 * The view last added to a container; it is set back to null when the container type is
	 * unsupported.
	 */
	public FenneraNativeAdView fenneraNativeAdView;

	public boolean isReady = false;
	public Bitmap bitmapAD;
	public FenneraSDK mFenneraSdk;


	public FenneraNativeAdController(Context con, FenneraSDK fenneraSdk)
	{
		_context = con;
		mInstance = this;
		mFenneraSdk = fenneraSdk;

	}

	public void SetListener(FenneraNativeAdListener mList)
	{
		fenneraNativeAdListener = mList;
	}

	public void SetInterval(int time)
	{
		nInterval = time;
	}

	public void RequestAD(ViewGroup layoutForNativeAd, final Handler bannerTimeOut)
	{

		// Cleared up front so ShowNativeAD refuses to run until this request's image has loaded.
		isReady = false;
        arrayList.clear();

		if(mFenneraSdk != null){


			// The application context must be a HandaAdApplication for the unit-code lookup;
			// otherwise the cast throws before any request is made.
			mFenneraSdk.getFenneraAdData(_context, 1, ((HandaAdApplication) _context.getApplicationContext()).getBannerSettings().fennera_native_unit_code(), new iFenneraAdCallback() {
				@Override
				public void onLoadedFenneraAdData(boolean isSuccess, JSONObject result, String error) {
					arrayList.clear();

					if (isSuccess){
						// A successful reply removes pending what-0 messages, even if parsing or
						// the image load fails afterwards.
						bannerTimeOut.removeMessages(0);

						try {
							JSONArray clientArr = result.getJSONArray("client");

							JSONObject clientArrayData = clientArr.getJSONObject(0);

							JSONArray dataArr = clientArrayData.getJSONArray("data");
							int length = clientArrayData.getInt("length");
							String target = clientArrayData.getString("target");
							// fenneraLogo and fenneraInfo are required here as well; a reply
							// without them ends in the JSONException branch with -99.
							String logo = clientArrayData.getString("fenneraLogo");
							String info = clientArrayData.getString("fenneraInfo");


							// The length field drives the loop, so a length larger than the data
							// array makes getJSONObject throw and the request report -99, while a
							// length of 0 reports -1.
							for (int i = 0; i < length; i++) {
								JsonAdFenneraData data = new JsonAdFenneraData(target, dataArr.getJSONObject(i));
								data.logo = logo;
								data.fenneraInfo = info;
								arrayList.add(data);
							}

							if (arrayList != null && arrayList.size() > 0) {

								try {
									mJsonAdData = arrayList.get(0);

									if (mJsonAdData == null) {
										fenneraNativeAdListener.onLoadFailNativeAd(-2, layoutForNativeAd);
										return;
									}

									// Both branches load the same URL; only entries whose isAD is
									// false are center-cropped, and neither branch sets a disk
									// cache strategy.
									if (!mJsonAdData.isAD)
									{
										Glide.with(_context)
												.asBitmap()
												.load(mJsonAdData.imgUrl)
												.centerCrop()
												.listener(new RequestListener<Bitmap>() {
													@Override
													public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
														fenneraNativeAdListener.onLoadFailNativeAd(-2, layoutForNativeAd);
														return false;
													}

													@Override
													public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

														// Stored for ShowNativeAD, which passes it to the
														// view.
														bitmapAD = resource;

														if (bitmapAD != null)
														{
															isReady = true;
															fenneraNativeAdListener.onLoadSuccessNativeAd(layoutForNativeAd);
														}
														else
														{
															fenneraNativeAdListener.onLoadFailNativeAd(-2, layoutForNativeAd);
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
												.listener(new RequestListener<Bitmap>() {
													@Override
													public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
														fenneraNativeAdListener.onLoadFailNativeAd(-2, layoutForNativeAd);
														return false;
													}

													@Override
													public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

														bitmapAD = resource;
														if (bitmapAD != null)
														{
															isReady = true;
															fenneraNativeAdListener.onLoadSuccessNativeAd(layoutForNativeAd);
														}
														else
														{
															fenneraNativeAdListener.onLoadFailNativeAd(-2, layoutForNativeAd);
														}

														return false;
													}
												})
												.submit();
									}
								} catch (Exception e) {
									fenneraNativeAdListener.onLoadFailNativeAd(-99, layoutForNativeAd);
								}


							}else{
								fenneraNativeAdListener.onLoadFailNativeAd(-1, layoutForNativeAd);
							}

						} catch (JSONException e) {

							fenneraNativeAdListener.onLoadFailNativeAd(-99, layoutForNativeAd);
							e.printStackTrace();
						}

					}else{
						System.out.println(error);
						fenneraNativeAdListener.onLoadFailNativeAd(-99, layoutForNativeAd);
					}
				}
			});

			// Posts message 0 to the caller's handler with a 5000 ms delay; the success path above
			// removes pending what-0 messages.
			bannerTimeOut.sendEmptyMessageDelayed(0, 5000);
		}else{

			// With no SDK the failure is reported at once and no timeout is armed.
			fenneraNativeAdListener.onLoadFailNativeAd(-99, layoutForNativeAd);
		}
	}


	public void ShowNativeAD(final ViewGroup layoutForNativeAd)
	{
		// A request that has not finished and a null container both report -2.
		if (isReady)
		{
			if (layoutForNativeAd != null) {
				// View creation and insertion run on the main thread through a main-looper
				// Handler.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						fenneraNativeAdView = new FenneraNativeAdView(_context);
						fenneraNativeAdView.setView(bitmapAD, mJsonAdData, fenneraNativeAdListener, layoutForNativeAd);
						// The impression is recorded only for a single-entry list, and before the
						// container type is checked, so it also happens when the view is then
						// discarded.
						if (arrayList.size() == 1) {
							mFenneraSdk.onImpression(arrayList.get(0).viewKey);
						}
						if (layoutForNativeAd instanceof LinearLayout) {
							LinearLayout.LayoutParams params =
									new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							fenneraNativeAdView.setLayoutParams(params);
							// In a LinearLayout the ad is appended after the existing children at
							// full width; in a RelativeLayout it is centred instead.
							layoutForNativeAd.addView(fenneraNativeAdView, layoutForNativeAd.getChildCount());
							fenneraNativeAdView.setVisibility(true);
							layoutForNativeAd.setVisibility(View.VISIBLE);

						} else if (layoutForNativeAd instanceof RelativeLayout) {
							RelativeLayout.LayoutParams params =
									new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							params.addRule(RelativeLayout.CENTER_IN_PARENT);
							fenneraNativeAdView.setLayoutParams(params);
							layoutForNativeAd.addView(fenneraNativeAdView);
							fenneraNativeAdView.setVisibility(true);
							layoutForNativeAd.setVisibility(View.VISIBLE);

						} else {
							// Any other container type is hidden and the new view is dropped
							// without calling the listener.
							fenneraNativeAdView.setVisibility(false);
							fenneraNativeAdView.removeAllViews();
							layoutForNativeAd.setVisibility(View.GONE);
							layoutForNativeAd.setVisibility(View.GONE);
							fenneraNativeAdView = null;
						}
					}
				});
			}
			else
			{
				fenneraNativeAdListener.onLoadFailNativeAd(-2, layoutForNativeAd);
			}

		}
		else{

			fenneraNativeAdListener.onLoadFailNativeAd(-2, layoutForNativeAd);
		}

	}
}
