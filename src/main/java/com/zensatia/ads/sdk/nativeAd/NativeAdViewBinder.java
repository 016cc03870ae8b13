/*
 * Holds the layout and child-view resource ids that NativeAdView looks up, and the list of asset
 * types that NativeAd sends with its request. Builder collects the ids and build() copies only the
 * set ones, then derives the asset list from which ids are present. Ids left unset stay null, and
 * their int getters throw when unboxed. createView is the factory NativeAd uses to build its
 * NativeAdView.
 */
package com.zensatia.ads.sdk.nativeAd;

import android.content.Context;

import com.zensatia.ads.sdk.common.type.AssetType;

import java.util.ArrayList;
import java.util.List;

/**
 *  This class is a View binder for the {@link NativeAdView}
 *  which can be set to the {@link NativeAd} before the ad loading
 *
 */
public class NativeAdViewBinder {

    public Integer m_layoutResId;
    public Integer m_iconImageResId;
    public Integer m_mainImageResId;
    public Integer m_titleResId;
    public Integer m_descResId;
    public Integer m_ctaResId;
    public Integer m_sponsoredResId;
    public Integer m_optoutResId;

    public List<AssetType> m_assets;

    public NativeAdViewBinder() {}

    /**
     * A fresh list is made on each call. Assets appear in a fixed order (title, icon, main image,
     * description, sponsored, CTA). Optout is never listed as an asset: NativeAdView handles it
     * from the response separately.
     */
    private void loadAssets() {
        m_assets = new ArrayList<>();
        m_assets.clear();

        if (m_titleResId != null) m_assets.add(AssetType.TITLE);
        if (m_iconImageResId != null) m_assets.add(AssetType.ICON_IMAGE);
        if (m_mainImageResId != null) m_assets.add(AssetType.MAIN_IMAGE);
        if (m_descResId != null) m_assets.add(AssetType.DESC);
        if (m_sponsoredResId != null) m_assets.add(AssetType.SPONSORED);
        if (m_ctaResId != null) m_assets.add(AssetType.CTA);
    }

    public void setLayoutResId(int resId) {
        m_layoutResId = resId;
    }

    /**
     * Unboxes the Integer field, so it throws NullPointerException if the layout id was never set.
     */
    public int getLayoutResId() {
        return m_layoutResId;
    }

    public void setIconImageResId(int resId) {
        m_iconImageResId = resId;
    }

    public int getIconImageResId() {
        return m_iconImageResId;
    }

    public void setMainImageResId(int resId) {
        m_mainImageResId = resId;
    }

    public int getMainImageResId() {
        return m_mainImageResId;
    }

    public void setTitleResId(int resId) {
        m_titleResId = resId;
    }

    public int getTitleResId() {
        return m_titleResId;
    }

    public void setDescResId(int resId) {
        m_descResId = resId;
    }

    public int getDescResId() {
        return m_descResId;
    }

    public void setCtaResId(int resId) {
        m_ctaResId = resId;
    }

    public int getCtaResId() {
        return m_ctaResId;
    }

    public void setSponsoredResId(int resId) {
        m_sponsoredResId = resId;
    }

    public int getSponsoredResId() {
        return m_sponsoredResId;
    }

    public void setOptoutResId(int resId) {
        m_optoutResId = resId;
    }

    public int getOptoutResId() {
        return m_optoutResId;
    }

    public static class Builder {
        public Integer m_layoutResId;
        public Integer m_iconImageResId;
        public Integer m_mainImageResId;
        public Integer m_titleResId;
        public Integer m_descResId;
        public Integer m_ctaResId;
        public Integer m_sponsoredResId;
        public Integer m_optoutResId;

        /**
         * The layout id is required here, so a binder from build() always has one.
         */
        public Builder(int layoutId) {
            m_layoutResId = layoutId;
        }

        public Builder mainImageResId(int resId) {
            m_mainImageResId = resId;
            return this;
        }

        public Builder iconImageResId(int resId) {
            m_iconImageResId = resId;
            return this;
        }

        public Builder titleResId(int resId) {
            m_titleResId = resId;
            return this;
        }

        public Builder descResId(int resId) {
            m_descResId = resId;
            return this;
        }

        public Builder ctaResId(int resId) {
            m_ctaResId = resId;
            return this;
        }

        public Builder sponsoredResId(int resId) {
            m_sponsoredResId = resId;
            return this;
        }

        public Builder optoutResId(int resId) {
            m_optoutResId = resId;
            return this;
        }

        /**
         * Only ids that were set are copied, so unset ones remain null in the binder and drop out
         * of the asset list.
         */
        public NativeAdViewBinder build() {
            NativeAdViewBinder viewBinder = new NativeAdViewBinder();

            if (m_iconImageResId != null) viewBinder.setIconImageResId(m_iconImageResId);
            if (m_mainImageResId != null) viewBinder.setMainImageResId(m_mainImageResId);
            if (m_titleResId != null) viewBinder.setTitleResId(m_titleResId);
            if (m_ctaResId != null) viewBinder.setCtaResId(m_ctaResId);
            if (m_sponsoredResId != null) viewBinder.setSponsoredResId(m_sponsoredResId);
            if (m_optoutResId != null) viewBinder.setOptoutResId(m_optoutResId);
            if (m_descResId != null) viewBinder.setDescResId(m_descResId);
            if (m_layoutResId != null) viewBinder.setLayoutResId(m_layoutResId);

            // Must run after all ids are copied, since it reads them to decide which assets to
            // request.
            viewBinder.loadAssets();
            return viewBinder;
        }
    }

    /**
     * An instance method that returns a new Builder unrelated to this binder's own fields.
     */
    public Builder builder(int layoutResId) {
        return new Builder(layoutResId);
    }

    public NativeAdView createView(Context context, NativeAd ad) {
        NativeAdView adView = new NativeAdView(context, ad);
        return adView;
    }

    /**
     * Stays null for a binder made with the no-arg constructor and setters, unless
     * setDesiredAssets is called, because only build() fills it.
     */
    public List<AssetType> getDesiredAssets() {
        return m_assets;
    }

    /**
     * Replaces the derived list outright, and the ids are not checked against it.
     */
    public void setDesiredAssets(List<AssetType> assets) {
        m_assets = assets;
    }

}
