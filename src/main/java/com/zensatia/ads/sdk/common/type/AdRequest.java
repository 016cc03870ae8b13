/*
 * Holds every field of an ad request, and asMap flattens them into name-value pairs. Keys are the
 * field names, and values go in as they are, except gender. The map keeps insertion order, so the
 * pairs come out in the order the fields are listed.
 */
package com.zensatia.ads.sdk.common.type;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An ad request, sent to the ad server as query parameters named after the fields; unset
 * (null or empty) values are left out by HttpHandler.
 */
public class AdRequest {
    /**
     * reqId, test and dnt are primitives. asMap boxes them and they are never null, so ObjectUtil
     * never counts them as empty, and they appear with 0 or false when unset.
     */
    public int reqId;
    public String requestedFrom;
    public PlatformType ptype;
    public String appId;
    public String unitId;
    public String appversion;
    public String sdkversion;
    public AdType adType;
    public boolean test;
    public String ua;
    public OsType os;
    public String osv;
    public String udid;
    public DeviceType dtype;
    public String vendor;
    public String model;
    public String language;
    public String country;
    public int dnt;
    public String carrier;
    public String connectionType;
    public List<AssetType> assetTypes;
    public Gender gender;
    /**
     * Boxed types, so null means not given, unlike the primitive fields.
     */
    public Integer yearOfBirth;
    public Integer age;
    public String keyword;
    public Float lon;
    public Float lat;
    public String zip;
    public String city;
    public String region;

    public Map<String, Object> asMap() {
        // LinkedHashMap keeps the put order below.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("reqId", reqId);
        map.put("requestedFrom", requestedFrom);
        map.put("ptype", ptype);
        map.put("appId", appId);
        map.put("unitId", unitId);
        map.put("appversion", appversion);
        map.put("sdkversion", sdkversion);
        map.put("adType", adType);
        map.put("test", test);
        map.put("ua", ua);
        map.put("os", os);
        map.put("osv", osv);
        map.put("udid", udid);
        map.put("dtype", dtype);
        map.put("vendor", vendor);
        map.put("model", model);
        map.put("language", language);
        map.put("country", country);
        map.put("dnt", dnt);
        map.put("carrier", carrier);
        map.put("connectionType", connectionType);
        // The list goes into the map as one value. ObjectUtil counts an empty list as empty, the
        // same as null.
        map.put("assetTypes", assetTypes);
        // Goes in as the result of getValue() rather than the enum itself, or null when unset.
        map.put("gender", gender == null ? null : gender.getValue());
        map.put("yearOfBirth", yearOfBirth);
        map.put("age", age);
        map.put("keyword", keyword);
        map.put("lon", lon);
        map.put("lat", lat);
        map.put("zip", zip);
        map.put("city", city);
        map.put("region", region);
        return map;
    }
}
