/*
 * Shows one native ad from a JsonAdFenneraData record. The constructor binds the child views and
 * hides the whole view. setView fills the views, shows the view and wires up clicks. A tap on the
 * button or on the main image opens the record's landingUrl through an ACTION_VIEW intent, then
 * calls onClickADNativeAd on the listener passed to the latest setView call. A null record reports
 * code -99 through onLoadFailNativeAd instead.
 */
package tordalix.app.ads.ads.fennera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import tordalix.app.ads.R;
import tordalix.app.ads.data.JsonAdFenneraData;

/**
 * Native ad view built from the handa_fennera_native_ad layout; it stays hidden until setView gets
 * ad data.
 */
public class FenneraNativeAdView extends LinearLayout {
    public Context _context;
    public TextView tvAdTitle;
    public TextView tvAdInfo;
    public ImageView ivNativeAd;
    public ImageView adImgLogo;
    public TextView adLogo;
    public ImageView ivLogo;
    public Button btnGo;
    public JsonAdFenneraData mJsonAdData = null;

    public FenneraNativeAdView(Context context) {
        super(context);
        this._context = context;

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the layout's root to this LinearLayout, which is why the
        // findViewById calls below can find its children.
        inflater.inflate(R.layout.handa_fennera_native_ad, this, true);

        adImgLogo = (ImageView) findViewById(R.id.adImgLogo);
        adLogo = (TextView) findViewById(R.id.adLogo);
        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        tvAdInfo = (TextView) findViewById(R.id.tvAdInfo);
        ivNativeAd = (ImageView) findViewById(R.id.ivNativeAd);
        tvAdTitle = (TextView) findViewById(R.id.tvAdTitle);
        btnGo = (Button) findViewById(R.id.btnGo);

        // The view starts GONE, so an ad with no data takes no space until setView receives a
        // record; this calls the boolean overload below.
        setVisibility(false);
    }

    public void setView(Bitmap bitmap, JsonAdFenneraData jsonAdFenneraData, FenneraNativeAdListener fenneraNativeAdListener, ViewGroup nativeAdLayout) {
        mJsonAdData = jsonAdFenneraData;

        if (mJsonAdData != null) {
            setVisibility(true);

            ivNativeAd.setScaleType(ImageView.ScaleType.FIT_XY);
            if (mJsonAdData.logo != null) {
                ivLogo.setVisibility(View.VISIBLE);
                // DiskCacheStrategy.DATA keeps the fetched source bytes on disk, so loading the
                // same logo URL again skips the network.
                Glide.with(_context).asBitmap().load(mJsonAdData.logo).centerCrop().diskCacheStrategy(DiskCacheStrategy.DATA).into(ivLogo);
            } else {
                ivLogo.setVisibility(View.GONE);
            }
            if (mJsonAdData.img_logo != null) {
                adImgLogo.setVisibility(View.VISIBLE);
                Glide.with(_context).asBitmap().load(mJsonAdData.img_logo).centerCrop().diskCacheStrategy(DiskCacheStrategy.DATA).into(adImgLogo);
            } else {
                adImgLogo.setVisibility(View.GONE);
            }

            // A title sets both adLogo and tvAdTitle. With no title only tvAdTitle is hidden, and
            // adLogo keeps whatever text it had before.
            if (mJsonAdData.title != null) {
                adLogo.setText(mJsonAdData.title);
                tvAdTitle.setText(mJsonAdData.title);
                tvAdTitle.setVisibility(View.VISIBLE);
            } else {
                tvAdTitle.setVisibility(View.GONE);
            }

            // isAD picks what the info line shows: true shows desc, false shows price. A null in
            // the chosen field hides the line; it does not fall back to the other field.
            if (mJsonAdData.isAD) {
                if (mJsonAdData.desc != null) {
                    tvAdInfo.setText(mJsonAdData.desc);
                    tvAdInfo.setVisibility(View.VISIBLE);
                } else {
                    tvAdInfo.setVisibility(View.GONE);
                }
            } else {
                if (mJsonAdData.price != null) {
                    tvAdInfo.setText(mJsonAdData.price);
                    tvAdInfo.setVisibility(View.VISIBLE);
                } else {
                    tvAdInfo.setVisibility(View.GONE);
                }
            }

            ivNativeAd.setImageBitmap(bitmap);
            // A null or empty link_txt hides the button, but its click listener is still set
            // below, and the image tap still reaches it.
            if (mJsonAdData.link_txt != null && mJsonAdData.link_txt.length() > 0) {
                btnGo.setText(mJsonAdData.link_txt);
                btnGo.setVisibility(View.VISIBLE);
            } else {
                btnGo.setVisibility(View.GONE);
            }

            btnGo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The landing page is opened before the click is reported, so if startActivity
                    // throws, the listener is never told.
                    goLandingUrl();
                    fenneraNativeAdListener.onClickADNativeAd(nativeAdLayout);
                }
            });

            // performClick runs btnGo's listener even while btnGo is GONE, so the image opens the
            // landing page whether or not the button is shown.
            ivNativeAd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnGo.performClick();
                }
            });

            // Any click listener makes ivLogo clickable, so a tap on the logo is consumed here and
            // does not reach the parent.
            ivLogo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 로고 클릭은 무시
                }
            });
        } else {
            // Code -99 marks a missing record; the view keeps whatever visibility it already had.
            fenneraNativeAdListener.onLoadFailNativeAd(-99, nativeAdLayout);
        }
    }

    private void goLandingUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(mJsonAdData.landingUrl));
        _context.startActivity(intent);
    }

    /**
     * Overload of View.setVisibility(int). false maps to GONE rather than INVISIBLE, so a hidden
     * ad frees its layout space; calls that pass an int still go to the framework method.
     */
    public void setVisibility(boolean visible) {
        if (visible) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
