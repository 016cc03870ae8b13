/*
 * Builds ad requests from per-instance settings and device data, sends them to the ad server and
 * returns the parsed response through a callback. Setters fill the configuration. fetchAd checks
 * the network and the required settings, then fetches the advertising ID, and only then builds the
 * request with makeAdRequest and sends it over HTTP. Errors found before the request are posted to
 * the handler, so they reach the callback only after fetchAd has returned. A static counter shared
 * by all instances numbers the requests.
 */
package com.zensatia.ads.sdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zensatia.ads.sdk.WErrorCode;
import com.zensatia.ads.sdk.WSdk;
import com.zensatia.ads.sdk.common.type.AdRequest;
import com.zensatia.ads.sdk.common.type.AdResponse;
import com.zensatia.ads.sdk.common.type.AdResult;
import com.zensatia.ads.sdk.common.type.AdType;
import com.zensatia.ads.sdk.common.type.AssetType;
import com.zensatia.ads.sdk.common.type.DeviceType;
import com.zensatia.ads.sdk.common.type.OsType;
import com.zensatia.ads.sdk.common.type.PlatformType;
import com.zensatia.ads.sdk.common.util.DeviceUtils;
import com.zensatia.ads.sdk.common.util.ObjectUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class AdViewController {
    /**
     * Shared by every controller in the process; incrementAndGet makes the first request id 1 and
     * gives each later request the next value, with no duplicates across threads.
     */
    public static AtomicInteger s_reqId = new AtomicInteger(0);

    public boolean m_test = false;
    public String m_appId;
    public String m_adUnitId;
    public String m_ua;
    public AdType m_adType = AdType.BANNER;
    public List<AssetType> m_desiredAssets = new ArrayList<>();
    public TargetingData m_targetingData;

    public Context m_context;
    public Handler m_handler;

    public AdViewController(Context context) {
        m_context = context;
        // The no-argument Handler binds to the Looper of the constructing thread, so the
        // controller must be created on a thread with a Looper, and early-error callbacks run on
        // that thread.
        m_handler = new Handler();
    }

    public AdViewController(Context context, String appId, String adUnitId) {
        m_context = context;
        m_appId = appId;
        m_adUnitId = adUnitId;
        m_handler = new Handler();
    }

    public void setAppId(String appId) {
        m_appId = appId;
    }

    public void setAdUnitId(String adUnitId) {
        m_adUnitId = adUnitId;
    }

    public void setUserAgent(String ua) {
        m_ua = ua;
    }

    public void setAdType(AdType adType) {
        m_adType = adType;
    }

    public void setTest(boolean yesNo) {
        m_test = yesNo;
    }

    public boolean getTest() {
        return m_test;
    }

    public void setTargetingData(TargetingData targetingData){
        m_targetingData = targetingData;
    }

    public void setDesiredAssets(List<AssetType> desiredAssets){
        m_desiredAssets = desiredAssets;
    }

    /**
     * A new Gson instance per call; malformed JSON throws, which fetchAd turns into UNKNOWN_ERROR.
     */
    private AdResult parse(String body) {
        Gson gson = new GsonBuilder().create();
        AdResult result = gson.fromJson(body, AdResult.class);
        return result;
    }

    /**
     * fetch Ad
     * @param callback pass the result of the callback
     */
    public void fetchAd(final Callback<AdResponse> callback) {
        // The network is checked first, so with no connection the callback gets
        // NETWORK_NOT_AVAILABLE even when the IDs are also missing. A zero delay still queues the
        // call, so it runs after fetchAd returns; exceptions from the callback are swallowed.
        if (!DeviceUtils.isNetworkAvailable(m_context)) {
            m_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.onResult(null, WErrorCode.NETWORK_NOT_AVAILABLE);
                    } catch (Exception ignore) {
                    }
                }
            }, 0);
            return;
        }
        
        try {
            // A missing app ID or unit ID is reported as INVALID_AD_CONFIGURATION, while a missing
            // user agent below is reported separately as INTERNAL_ERROR.
            Preconditions.checkArgument(ObjectUtil.isNotEmpty(m_appId));
            Preconditions.checkArgument(ObjectUtil.isNotEmpty(m_adUnitId));
        } catch (Exception e) {
            m_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.onResult(null, WErrorCode.INVALID_AD_CONFIGURATION);
                    } catch (Exception ignore) {
                    }
                }
            }, 0);
            return;
        }

        try {
            Preconditions.checkArgument(ObjectUtil.isNotEmpty(m_ua));
        } catch (Exception e) {
            m_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.onResult(null, WErrorCode.INTERNAL_ERROR);
                    } catch (Exception ignore) {
                    }
                }
            }, 0);
            return;
        }

        // The endpoint is the configured API base URL with "/ad/" appended; the handler is
        // captured by the ADID callback and used once.
        final HttpHandler h = new HttpHandler(Config.getAPIBaseURL() + "/ad/");

        WSdk.getADID(m_context, new Callback<GooglePlayHelper.AdvertisingInfo>() {
            @Override
            public void onResult(GooglePlayHelper.AdvertisingInfo adid, WErrorCode code) {

                // 실제 ad 를 받아오는 로직은 ADID 를 받아오고 난 다음에 진행 한다.

                AdRequest req = makeAdRequest(adid);

                // Request parameters come from makeAdRequest's map, which is built only now that
                // the advertising info is available.
                h.setParams(req.asMap());

                h.request(new Callback<String>() {
                    @Override
                    public void onResult(String res, WErrorCode code) {
                        AdResponse result = null;  // for success: fromServerCode(AdResult.code) ==Success
                        // Only a SUCCESS transport code leads to parsing; any other code reaches
                        // the callback unchanged, with a null response.
                        if (code == WErrorCode.SUCCESS) {
                            AdResult ret;
                            try {
                                ret = parse(res);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onResult(null, WErrorCode.UNKNOWN_ERROR);
                                return;
                            }
                            result = ret.data;
                            // A response without data or markup ends as UNKNOWN_ERROR; otherwise
                            // the final code comes from the server's own code through
                            // fromServerCode, so a transport success can still end as an error
                            // alongside a non-null response.
                            if (result != null && result.adm != null) {
                                // Every "__RESTART__" placeholder in the markup becomes the
                                // literal true before it is delivered.
                                String temp = result.adm.replace("__RESTART__", "true");
                                result.adm = temp;
                                code = WErrorCode.fromServerCode(ret.code);
                            } else {
                                code = WErrorCode.UNKNOWN_ERROR;
                            }
                        }
                        // Exceptions thrown by the caller's callback are printed and do not
                        // propagate back into the HTTP layer.
                        try {
                            callback.onResult(result, code);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Falls back to "Unknown" when no context is set or the package manager cannot find the app's
     * own package.
     */
    private String getAppVersionInfo() {
        if (m_context == null) {
            return "Unknown";
        }
        String versionInfo = "Unknown";
        try {
            PackageInfo info = m_context.getApplicationContext().getPackageManager().getPackageInfo(m_context.getApplicationContext().getPackageName(), 0);
            versionInfo = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionInfo;
    }

    /**
     * Fills one request from controller state, build constants and the default locale, and
     * consumes a new request id on each call. Asset types, targeting and location fields are set
     * only when present, so unset ones keep AdRequest's defaults.
     */
    private AdRequest makeAdRequest(GooglePlayHelper.AdvertisingInfo adid) {
        AdRequest req = new AdRequest();
        req.reqId = s_reqId.incrementAndGet();
        req.requestedFrom = m_context.getApplicationContext().getPackageName();
        req.ptype = PlatformType.MOBILE;
        req.appId = m_appId;
        req.unitId = m_adUnitId;
        req.appversion = getAppVersionInfo();
        req.sdkversion = getSDKVersion();
        req.adType = m_adType;
        req.test = m_test;
        req.ua = m_ua;
        req.os = OsType.ANDROID;
        req.osv = Build.VERSION.RELEASE;
        req.udid = adid.advertisingId;
        req.dtype = DeviceType.MOBILE_OR_TABLET;
        req.vendor = Build.MANUFACTURER;
        req.model = Build.MODEL;
        req.language = Locale.getDefault().getLanguage();
        // getLanguage gives a short ISO language code such as "ko", while getISO3Country gives the
        // three-letter country code, for example KOR rather than KR.
        req.country = Locale.getDefault().getISO3Country();
        req.dnt = 0;
        req.carrier = DeviceUtils.getCarrier(m_context);
        req.connectionType = DeviceUtils.getConnectionType(m_context);

        if (ObjectUtil.isNotEmpty(m_desiredAssets)) {
            req.assetTypes = m_desiredAssets;
        }

        if (m_targetingData != null) {
            req.gender = m_targetingData.getGender();
            req.yearOfBirth = m_targetingData.getYearOfBirth();
            req.age = m_targetingData.getAge();
            req.keyword = m_targetingData.getKeywords();
        }

        // Coordinates are sent only when a shared location exists and the SDK has location
        // enabled. The float values are widened back to double for the geocoder, which is asked
        // for at most one address. An IOException from the lookup leaves zip, city and region
        // unset but keeps the coordinates.
        Location location = LocationTracker.getSharedLocation();
        if (location != null && WSdk.isLocationEnabled()) {
            req.lon = (float)location.getLongitude();
            req.lat = (float)location.getLatitude();

            Geocoder geocoder = new Geocoder(m_context, Locale.getDefault());
            try {
                List<Address> address = geocoder.getFromLocation(req.lat, req.lon, 1);
                if (address.size() > 0) {
                    Address a = address.get(0);
                    req.zip = a.getPostalCode();
                    req.city = a.getLocality();
                    req.region = a.getAdminArea();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return req;
    }

    /**
     * This string is sent as sdkversion in every request.
     */
    private String getSDKVersion() {
        return "1.0.20";
    }
}
