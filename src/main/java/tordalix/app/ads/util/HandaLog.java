/*
 * Static logging entry points for the ad library, with tag constants for each ad format. The
 * overloads that take only a message, and banner with a String tag, have empty bodies. The
 * overloads that take a network code forward a format tag to setPlatform, or to setPlatformD for
 * bannerDetail2, and those branch on that code. adRequest, adDisplay and adClick first turn an ad
 * type into a tag and a message, then forward the same way.
 */
package tordalix.app.ads.util;

import tordalix.app.ads.type.HandaAdEnvironment;

public class HandaLog {

    public static final String TAG_DEFAULT = "HAD_DEFAULT";  // default

    public static final String TAG_BANNER = "HAD_BANNER";
    public static final String TAG_BANNER_SIMPLE = "HAD_BANNER_S";

    public static final String TAG_VIDEO = "HAD_VIDEO";
    public static final String TAG_VIDEO_SIMPLE = "HAD_VIDEO_S";

    public static final String TAG_INTERSTITIAL = "HAD_INTERSTITIAL";
    public static final String TAG_INTERSTITIAL_SIMPLE = "HAD_INTERSTITIAL_S";

    public static final String TAG_POPUP = "HAD_POPUP";
    public static final String TAG_POPUP_SIMPLE = "HAD_POPUP_S";

    public static final String TAG_LIFECYCLE = "HAD_LIFECYCLE";

    public static final String TAG_NATIVE = "HAD_NATIVE";
    public static final String TAG_NATIVE_SIMPLE = "HAD_NATIVE_S";


    // Log output is disabled; the platform branches produce no output.
    public static void setPlatform(String TAG, String msg, int type) {
        // The branches match network codes from HandaAdEnvironment; a code outside them, such as
        // ADFIT_NATIVE, falls through every branch.
        if (type == HandaAdEnvironment.HOUSE) {
        } else if (type == HandaAdEnvironment.MEZZOMEDIA) {
        } else if (type == HandaAdEnvironment.CAULY) {
        } else if (type == HandaAdEnvironment.TORDALIX) {
        } else if (type == HandaAdEnvironment.ADMOB) {
        } else if (type == HandaAdEnvironment.ADFIT) {
        } else if (type == HandaAdEnvironment.ADFIT_100) {
        } else if (type == HandaAdEnvironment.FENNERA) {
        } else if (type == HandaAdEnvironment.FENNERA_100) {
        } else if (type == HandaAdEnvironment.WAD) {
        } else if (type == HandaAdEnvironment.COUPANG) {
        }
    }

    // Log output is disabled; the platform branches produce no output.
    public static void setPlatformD(String TAG, String msg, int type) {
        // bannerDetail2 routes here instead of to setPlatform; the branching is the same.
        if (type == HandaAdEnvironment.HOUSE) {
        } else if (type == HandaAdEnvironment.MEZZOMEDIA) {
        } else if (type == HandaAdEnvironment.CAULY) {
        } else if (type == HandaAdEnvironment.TORDALIX) {
        } else if (type == HandaAdEnvironment.ADMOB) {
        } else if (type == HandaAdEnvironment.ADFIT) {
        } else if (type == HandaAdEnvironment.ADFIT_100) {
        } else if (type == HandaAdEnvironment.FENNERA) {
        } else if (type == HandaAdEnvironment.FENNERA_100) {
        } else if (type == HandaAdEnvironment.WAD) {
        } else if (type == HandaAdEnvironment.COUPANG) {
            //do nothing..
        }
    }

    public static void log(String msg) {
    }

    /**
     * The String parameter here is a tag, unlike banner(String, int), whose int is a network code;
     * HandaAdProbability calls this form with the tag handaBannerView.
     */
    public static void banner(String msg, String TAG) {
    }

    /**
     * Short banner messages are routed under TAG_BANNER_SIMPLE, detailed ones under TAG_BANNER.
     */
    public static void banner(String msg, int type) {
        setPlatform(TAG_BANNER_SIMPLE, msg, type);
    }

    public static void bannerDetail(String msg, int type) {
        setPlatform(TAG_BANNER, msg, type);
    }

    public static void bannerDetail2(String msg, int type) {
        setPlatformD(TAG_BANNER, msg, type);
    }

    public static void video(String msg) {
    }

    /**
     * Short video messages are routed under TAG_VIDEO_SIMPLE, while videoDetail uses TAG_VIDEO.
     */
    public static void video(String msg, int type) {

        setPlatform(TAG_VIDEO_SIMPLE, msg, type);
    }

    public static void videoDetail(String msg, int type) {
        setPlatform(TAG_VIDEO, msg, type);
    }

    public static void nativeAd(String msg) {
    }

    /**
     * Short native messages are routed under TAG_NATIVE_SIMPLE, while nativeAdDetail uses
     * TAG_NATIVE.
     */
    public static void nativeAd(String msg, int type) {
        setPlatform(TAG_NATIVE_SIMPLE, msg, type);
    }

    public static void nativeAdDetail(String msg, int type) {
        setPlatform(TAG_NATIVE, msg, type);
    }

    public static void interstitial(String msg) {
    }

    /**
     * Short interstitial messages are routed under TAG_INTERSTITIAL_SIMPLE, while
     * interstitialDetail uses TAG_INTERSTITIAL.
     */
    public static void interstitial(String msg, int type) {

        setPlatform(TAG_INTERSTITIAL_SIMPLE, msg, type);
    }

    public static void interstitialDetail(String msg, int type) {
        setPlatform(TAG_INTERSTITIAL, msg, type);
    }

    public static void popup(String msg) {
    }

    /**
     * Short popup messages are routed under TAG_POPUP_SIMPLE, while popupDetail uses TAG_POPUP.
     */
    public static void popup(String msg, int type) {
        setPlatform(TAG_POPUP_SIMPLE, msg, type);
    }

    public static void popupDetail(String msg, int type) {
        setPlatform(TAG_POPUP, msg, type);
    }

    public static void lifecycleDetail(String msg) {
    }

    /**
     * Ad type 1 maps to the short banner tag, 2 to the short interstitial tag, and 3 to the popup
     * tag with a Close message. Any other type, native 4 and video 5 included, keeps the empty
     * initial tag and message when forwarding.
     */
    public static void adRequest(int AD_TYPE, int networkCode) {
        String tag = "";
        String msg = "";

        if (AD_TYPE == HandaAdEnvironment.ADTYPE_BANNER) {
            tag = TAG_BANNER_SIMPLE;
            msg = "set.banner.request Banner: ";
        } else if (AD_TYPE == HandaAdEnvironment.ADTYPE_INTERSTITIAL) {
            tag = TAG_INTERSTITIAL_SIMPLE;
            msg = "set.banner.request Interstitial: ";
        } else if (AD_TYPE == 3) {
            tag = TAG_POPUP;
            msg = "set.banner.request Close: ";
        }

        setPlatform(tag, msg, networkCode);
    }

    /**
     * Same ad-type mapping as adRequest, with display messages.
     */
    public static void adDisplay(int AD_TYPE, int networkCode) {
        String tag = "";
        String msg = "";

        if (AD_TYPE == HandaAdEnvironment.ADTYPE_BANNER) {
            tag = TAG_BANNER_SIMPLE;
            msg = "set.ad.display Banner";
        } else if (AD_TYPE == HandaAdEnvironment.ADTYPE_INTERSTITIAL) {
            tag = TAG_INTERSTITIAL_SIMPLE;
            msg = "set.ad.display Interstitial";
        } else if (AD_TYPE == 3) {
            tag = TAG_POPUP;
            msg = "set.ad.display Close";
        }

        setPlatform(tag, msg, networkCode);
    }

    /**
     * Same mapping again, with click messages; networkCode passes through unchanged as
     * setPlatform's type.
     */
    public static void adClick(int AD_TYPE, int networkCode) {
        String tag = "";
        String msg = "";

        if (AD_TYPE == HandaAdEnvironment.ADTYPE_BANNER) {
            tag = TAG_BANNER_SIMPLE;
            msg = "set.ad.click Banner";
        } else if (AD_TYPE == HandaAdEnvironment.ADTYPE_INTERSTITIAL) {
            tag = TAG_INTERSTITIAL_SIMPLE;
            msg = "set.ad.click Interstitial";
        } else if (AD_TYPE == 3) {
            tag = TAG_POPUP;
            msg = "set.ad.click Close";
        }

        setPlatform(tag, msg, networkCode);
    }
}
