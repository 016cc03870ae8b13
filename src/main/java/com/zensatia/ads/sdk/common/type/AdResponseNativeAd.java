/*
 * Plain Serializable holder nested in AdResponse, so it travels with it in an Intent extra.
 */
package com.zensatia.ads.sdk.common.type;

import java.io.Serializable;
import java.util.List;

/**
 * Assets of a native ad; assetTypes lists the ones present.
 */
public class AdResponseNativeAd implements Serializable {
    public List<AssetType> assetTypes;
    public String title;
    public String desc;
    public String cta;
    public String sponsored;
    public String img_icon;
    public String img_main;
    /** Landing page opened on a click. */
    public String link;
    public String optoutimg;
    public String optouturl;
}
