/*
 * Native ad parts, used in AdRequest.assetTypes and AdResponseNativeAd.assetTypes.
 */
package com.zensatia.ads.sdk.common.type;

/**
 * Parts of a native ad that a layout can show; requested and returned by name.
 */
public enum AssetType {
    TITLE, ICON_IMAGE, MAIN_IMAGE, DESC, SPONSORED, CTA
}
