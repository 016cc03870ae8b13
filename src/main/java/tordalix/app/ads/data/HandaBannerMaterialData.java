/*
 * Holds one banner material record: name, kind, image and color strings, platform URLs, a use flag
 * and boxed numeric fields. Each field has a getter and setter that pass the value through
 * unchanged, except the ad size accessors described below.
 */
package tordalix.app.ads.data;

import java.io.Serializable;

/**
 * 마케터 광고 : 1:1 개별광고 소재 데이터
 */
public class HandaBannerMaterialData implements Serializable {
    /**
     * Boxed, so idx and banner_no can be null, and getIdx and getBanner_no hand that null back
     * unchanged.
     */
    public Integer idx;
    public Integer banner_no;
    public String b_name;
    public String b_kind;
    public String b_image;
    public String b_color;
    /**
     * Also boxed, and its getter returns null when the value is unset; a caller that unboxes it
     * into an int needs a null check first, unlike getB_ad_size, which does that itself.
     */
    public Integer b_exposure_ratio;
    public Integer b_ad_type;
    public String b_and_url;
    public String b_ios_url;
    /**
     * Kept as a raw String; nothing in this class reads or interprets it.
     */
    public String yn_use;

    /**
     * The accessors take and return primitive int while the field is boxed. The getter gives 0 for
     * a missing value, and the setter autoboxes its argument.
     */
    public Integer b_ad_size;

    public int getB_ad_size() {
        return b_ad_size == null ? 0 : b_ad_size;
    }

    /**
     * Since the parameter is an int, this setter can't store null. Only a direct field write can
     * reset the size to null, after which the getter reports 0 again.
     */
    public void setB_ad_size(int b_ad_size) {
        this.b_ad_size = b_ad_size;
    }

    public Integer getIdx() {
        return idx;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
    }

    public Integer getBanner_no() {
        return banner_no;
    }

    public void setBanner_no(Integer banner_no) {
        this.banner_no = banner_no;
    }

    public String getB_name() {
        return b_name;
    }

    public void setB_name(String b_name) {
        this.b_name = b_name;
    }

    public String getB_kind() {
        return b_kind;
    }

    public void setB_kind(String b_kind) {
        this.b_kind = b_kind;
    }

    public String getB_image() {
        return b_image;
    }

    public void setB_image(String b_image) {
        this.b_image = b_image;
    }

    public String getB_color() {
        return b_color;
    }

    public void setB_color(String b_color) {
        this.b_color = b_color;
    }

    public Integer getB_exposure_ratio() {
        return b_exposure_ratio;
    }

    public void setB_exposure_ratio(Integer b_exposure_ratio) {
        this.b_exposure_ratio = b_exposure_ratio;
    }

    public Integer getB_ad_type() {
        return b_ad_type;
    }

    public void setB_ad_type(Integer b_ad_type) {
        this.b_ad_type = b_ad_type;
    }

    public String getB_and_url() {
        return b_and_url;
    }

    public void setB_and_url(String b_and_url) {
        this.b_and_url = b_and_url;
    }

    public String getB_ios_url() {
        return b_ios_url;
    }

    public void setB_ios_url(String b_ios_url) {
        this.b_ios_url = b_ios_url;
    }

    public String getYn_use() {
        return yn_use;
    }

    public void setYn_use(String yn_use) {
        this.yn_use = yn_use;
    }
}
