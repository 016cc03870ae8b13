/*
 * Picks ads and ad creatives by weighted random choice. getHouseBannerJsonData and
 * getPayBannerJsonData first keep the ads that have a positive display percent and whose ad_type
 * bitmask includes the requested format. The pay variant also drops ads for which the controller's
 * limit count check returns true. Each then draws one ad with probability proportional to its
 * display percent. getHandaBannerMaterialData takes a chosen ad, picks its creative list for the
 * format, keeps creatives that have an image, a URL and a positive exposure ratio, and draws one
 * by exposure ratio in the same way. Each step returns null when nothing qualifies.
 */
package tordalix.app.ads.util;

import android.content.Context;
import android.os.StrictMode;
import android.text.TextUtils;

import tordalix.app.ads.HandaAdController;
import tordalix.app.ads.data.HandaBannerMaterialData;
import tordalix.app.ads.data.JsonAdData;
import tordalix.app.ads.type.HandaAdEnvironment;

import java.util.ArrayList;
import java.util.Random;

public class HandaAdProbability {
    public Context _context;

    public HandaAdProbability(Context context) {
        _context = context;
    }

    /**
     * ad_type is a bitmask: an ad with ad_type 3 (1|2) passes for banner (3&1 == 1) and for
     * interstitial (3&2 == 2) but not for native (3&4 == 0). Because of short-circuit evaluation,
     * the limit count check runs only when isAdLimit is true.
     */
    private boolean isCheckJsonAdDataList(JsonAdData jsonAdData, boolean isAdLimit, int adType) {
        int at_tCode = 0;
        if (adType == HandaAdEnvironment.ADTYPE_BANNER) {
            at_tCode = HandaAdEnvironment.ADTYPE_BANNER;
        }

        if (adType == HandaAdEnvironment.ADTYPE_INTERSTITIAL) {
            at_tCode = HandaAdEnvironment.ADTYPE_INTERSTITIAL;
        }

        if (adType == HandaAdEnvironment.ADTYPE_NATIVE) {
            at_tCode = HandaAdEnvironment.ADTYPE_NATIVE;
        }

        //배너 1, 전면 2, 네이티브 4, 동영상 5,

        if (jsonAdData.getDisplay_percent() > 0             //노출확률이 0보다 크고,
                && (jsonAdData.getAd_type() & at_tCode) == at_tCode //지면확인 ( 배너requester , 전면 requester, 네이티브requester.)
                && (!isAdLimit || !HandaAdController.getInstance().checkLimitCount(_context, jsonAdData.getAd_no()))) { //pay 광고일경우 맥스 카운트 체크해!!!?

            return true;
        }

        return false;
    }

    /**
     * Joins the candidates' ad numbers with commas and sends the string to the log channel for the
     * format.
     */
    private void logIndexBannerNo(ArrayList<JsonAdData> listAdData, int adType) {
        ArrayList<Object> adNoList = new ArrayList<>();
        for (int i = 0; i < listAdData.size(); i++) {
            adNoList.add(listAdData.get(i).getAd_no());
        }

        if (adType == HandaAdEnvironment.ADTYPE_BANNER) {
            HandaLog.banner(TextUtils.join(",", adNoList), "handaBannerView");
        }

        if (adType == HandaAdEnvironment.ADTYPE_INTERSTITIAL) {
            HandaLog.interstitial(TextUtils.join(",", adNoList));
        }

        if (adType == HandaAdEnvironment.ADTYPE_NATIVE) {
            HandaLog.nativeAd(TextUtils.join(",", adNoList));
        }
    }

    /**
     * House ads are filtered without the limit count check, since isAdLimit is passed as false.
     */
    public JsonAdData getHouseBannerJsonData(ArrayList<JsonAdData> listAdData, int adType) {
        ArrayList<JsonAdData> listHouseData = new ArrayList<>();
        for (JsonAdData jsonAdData : listAdData) {
            if (isCheckJsonAdDataList(jsonAdData, false, adType)) {
                listHouseData.add(jsonAdData);
            }
        }

        // Returning here also keeps nextInt from receiving a zero bound, which would throw
        // IllegalArgumentException.
        if (listHouseData.size() == 0) {
            return null;
        }

        int total = 0;

        for (JsonAdData jsonAdData : listHouseData) {
            total += jsonAdData.getDisplay_percent();
        }

        int percent_index = 0;
        // random falls in [0, total), and each candidate owns the slice from the running sum
        // before it up to the sum that includes it. With percents 10, 30 and 60 and random 25: 25
        // < 10 fails and the sum becomes 10; 25 < 40 holds, so the second ad is chosen, which
        // happens 30 times in 100.
        int random = new Random().nextInt(total);

        for (JsonAdData jsonAdData : listHouseData) {
            // The strict less-than makes each slice half-open, [sum, sum + percent), so adjacent
            // candidates never share a value.
            if (random < (jsonAdData.getDisplay_percent() + percent_index)) {
                if (adType == HandaAdEnvironment.ADTYPE_BANNER) {
                    HandaLog.banner("percent_index1 :" + (jsonAdData.getDisplay_percent() + percent_index), "handaBannerView");
                }

                if (adType == HandaAdEnvironment.ADTYPE_INTERSTITIAL) {
                    HandaLog.interstitial("percent_index1 :" + (jsonAdData.getDisplay_percent() + percent_index));
                }

                if (adType == HandaAdEnvironment.ADTYPE_NATIVE) {
                    HandaLog.nativeAd("percent_index1 :" + (jsonAdData.getDisplay_percent() + percent_index));
                }

                return jsonAdData;
            }

            // Advances the running sum past this candidate's slice before the next candidate is
            // tested.
            percent_index = percent_index + jsonAdData.getDisplay_percent();

            if (adType == HandaAdEnvironment.ADTYPE_BANNER) {
                HandaLog.banner("percent_index :" + percent_index, "handaBannerView");
            }

            if (adType == HandaAdEnvironment.ADTYPE_INTERSTITIAL) {
                HandaLog.interstitial("percent_index :" + percent_index);
            }

            if (adType == HandaAdEnvironment.ADTYPE_NATIVE) {
                HandaLog.nativeAd("percent_index :" + percent_index);
            }

        }

        logIndexBannerNo(listHouseData, adType);

        return null;
    }

    /**
     * Same weighted draw as the house variant, but candidates must also pass the limit count
     * check.
     */
    public JsonAdData getPayBannerJsonData(ArrayList<JsonAdData> listAdData, int adType) {

        ArrayList<JsonAdData> listPayData = new ArrayList<>();
        for (JsonAdData jsonAdData : listAdData) {
            if (isCheckJsonAdDataList(jsonAdData, true, adType)) {
                listPayData.add(jsonAdData);
            }
        }

        if (listPayData.size() == 0) {
            return null;
        }

        int total = 0;

        for (JsonAdData jsonAdData : listPayData) {
            total += jsonAdData.getDisplay_percent();
        }

        int percent_index = 0;
        // The sum of percents is an int; if it overflows to a negative value, nextInt throws.
        int random = new Random().nextInt(total);

        for (JsonAdData jsonAdData : listPayData) {
            if (random < (jsonAdData.getDisplay_percent() + percent_index)) {
                if (adType == HandaAdEnvironment.ADTYPE_BANNER) {
                    HandaLog.banner("percent_index1 :" + (jsonAdData.getDisplay_percent() + percent_index), "handaBannerView");
                }

                if (adType == HandaAdEnvironment.ADTYPE_INTERSTITIAL) {
                    HandaLog.interstitial("percent_index1 :" + (jsonAdData.getDisplay_percent() + percent_index));
                }

                if (adType == HandaAdEnvironment.ADTYPE_NATIVE) {
                    HandaLog.nativeAd("percent_index1 :" + (jsonAdData.getDisplay_percent() + percent_index));
                }

                return jsonAdData;
            }

            percent_index = percent_index + jsonAdData.getDisplay_percent();

            if (adType == HandaAdEnvironment.ADTYPE_BANNER) {
                HandaLog.banner("percent_index :" + percent_index, "handaBannerView");
            }

            if (adType == HandaAdEnvironment.ADTYPE_INTERSTITIAL) {
                HandaLog.interstitial("percent_index :" + percent_index);
            }

            if (adType == HandaAdEnvironment.ADTYPE_NATIVE) {
                HandaLog.nativeAd("percent_index :" + percent_index);
            }
        }

        logIndexBannerNo(listPayData, adType);

        return null;
    }

    /**
     * A creative qualifies only with a non-empty image, a non-empty Android URL and a positive
     * exposure ratio; the ratio check also guarantees a positive total for the draw below.
     */
    private boolean isCheckMaterialAdData(HandaBannerMaterialData handaBannerAdData) {
        if (handaBannerAdData.getB_image() != null && handaBannerAdData.getB_image().length() > 0) {
            if (handaBannerAdData.getB_and_url() != null && handaBannerAdData.getB_and_url().length() > 0) {
                if (handaBannerAdData.getB_exposure_ratio() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Chooses one creative of the given ad for the format, weighted by exposure ratio, or returns
     * null when the format has no usable creatives.
     */
    public HandaBannerMaterialData getHandaBannerMaterialData(JsonAdData jsonAdData, int adType) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Because the list starts empty, an adType other than banner, interstitial or native
        // reaches the size check below and returns null.
        ArrayList<HandaBannerMaterialData> listMaterialData = new ArrayList<>();

        if (adType == HandaAdEnvironment.ADTYPE_BANNER) {
            listMaterialData = jsonAdData.getArr_line_ad();
        }

        if (adType == HandaAdEnvironment.ADTYPE_INTERSTITIAL) {
            listMaterialData = jsonAdData.getArr_full_ad();
        }

        if (adType == HandaAdEnvironment.ADTYPE_NATIVE) {
            listMaterialData = jsonAdData.getArr_native_ad();
        }


        // A null creative list and an empty one both yield null.
        if (listMaterialData == null) {
            return null;

        } else if (listMaterialData.size() == 0) {
            return null;
        }

        ArrayList<HandaBannerMaterialData> listHandaBannerMaterialData = new ArrayList<>();
        for (HandaBannerMaterialData handaBannerAdData : listMaterialData) {
            if (isCheckMaterialAdData(handaBannerAdData)) {
                listHandaBannerMaterialData.add(handaBannerAdData);
            }
        }

        if (listHandaBannerMaterialData.size() == 0) {
            return null;
        }

        int total = 0;

        for (HandaBannerMaterialData handaBannerAdData : listHandaBannerMaterialData) {
            total += handaBannerAdData.getB_exposure_ratio();
        }

        int percent_index = 0;
        // Same slice walk as for ads: ratios 1 and 3 give a total of 4, random 0 picks the first
        // creative, and 1 to 3 pick the second.
        int random = new Random().nextInt(total);

        for (HandaBannerMaterialData handaBannerAdData : listHandaBannerMaterialData) {
            if (random < (handaBannerAdData.getB_exposure_ratio() + percent_index)) {
                if (adType == HandaAdEnvironment.ADTYPE_BANNER) {
                    HandaLog.banner("percent_index1 :" + (handaBannerAdData.getB_exposure_ratio() + percent_index), "handaBannerView");
                }

                if (adType == HandaAdEnvironment.ADTYPE_INTERSTITIAL) {
                    HandaLog.interstitial("percent_index1 :" + (handaBannerAdData.getB_exposure_ratio() + percent_index));
                }

                if (adType == HandaAdEnvironment.ADTYPE_NATIVE) {
                    HandaLog.nativeAd("percent_index1 :" + (handaBannerAdData.getB_exposure_ratio() + percent_index));
                }

                return handaBannerAdData;
            }

            percent_index = percent_index + handaBannerAdData.getB_exposure_ratio();

            if (adType == HandaAdEnvironment.ADTYPE_BANNER) {
                HandaLog.banner("percent_index :" + percent_index, "handaBannerView");
            }

            if (adType == HandaAdEnvironment.ADTYPE_INTERSTITIAL) {
                HandaLog.interstitial("percent_index :" + percent_index);
            }

            if (adType == HandaAdEnvironment.ADTYPE_NATIVE) {
                HandaLog.nativeAd("percent_index :" + percent_index);
            }
        }


        return null;
    }
}
