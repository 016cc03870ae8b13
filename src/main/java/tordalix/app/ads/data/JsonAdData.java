/*
 * Holds one ad's settings: daily display and click counts, three lists of banner materials, native
 * ad texts and images, and the image, color, landing URL and type values for banner, interstitial
 * and end-window ads. Every field is public and also has a getter and setter that only read or
 * assign it. The class is Serializable, and so are ArrayList and HandaBannerMaterialData, so an
 * instance and its material lists can be serialized together.
 */
package tordalix.app.ads.data;

import java.io.Serializable;
import java.util.ArrayList;

public class JsonAdData implements Serializable {
    /**
     * 노출개수, 클릭개수
     */
    public int display_count_per_day;
    public int click_count_per_day;
    /**
     * native type
     */
    public ArrayList<HandaBannerMaterialData> arr_line_ad;
    public ArrayList<HandaBannerMaterialData> arr_full_ad;
    public ArrayList<HandaBannerMaterialData> arr_native_ad;
    /**
     narrower : 640*100
     midium : 640*320
     large : 640*640

     text_title : 제목
     text_description : 본문
     btn_icon_cta : hello into app
     btn_cta : install
     */
    public String nativeLanding_url;
    public String native_icon_image; //icon_logo&axis
    public String native_axis_image; //b_image
    public String native_title;
    public String native_sub_title;
    public String native_description;
    public String ad_no; //광고번호
    /**
     * This is the only field with a non-default starting value, so an instance that never sets it
     * reports "0" rather than null.
     */
    public String advertiser_no = "0"; //광고주ID

    /**
     * Type codes here are plain ints, so an unset one reads as 0. This class does not check which
     * values are allowed.
     */
    public int ad_type; //광고타입
    public String bannerLanding_url; //배너 랜딩url
    /**
     * Unlike its neighbours, this field name starts with a capital letter. The accessors below
     * follow the getX and setX pattern, and the setter's parameter begins with a lowercase i.
     */
    public String InterstitialLanding_url;//전면광고 랜딩url
    public int banner_ad_type;     //배너이미지 형태
    public String banner_image; //배너광고 이미지url
    public String banner_bg_color; //배너 배경색상
    public String interstitial_image; //전면광고 이미지url
    public String interstitial_bg_color; //전면광고 색상
    public int interstitial_ad_type;     //전면광고 타입

    public String end_image; //종료윈도우 이미지url
    public String endLanding_url; //종료윈도우 랜딩url
    /**
     * Stored exactly as given; nothing in this class limits it to the 0 to 100 range.
     */
    public int display_percent;   //광고 보여주는 퍼센트


    /**
     * The list getters return the stored list object itself, so changes a caller makes to that
     * list are seen through this instance too.
     */
    public ArrayList<HandaBannerMaterialData> getArr_line_ad() {
        return arr_line_ad;
    }
    public void setArr_line_ad(ArrayList<HandaBannerMaterialData> arr_line_ad) {
        this.arr_line_ad = arr_line_ad;
    }

    public ArrayList<HandaBannerMaterialData> getArr_full_ad() {
        return arr_full_ad;
    }

    public void setArr_full_ad(ArrayList<HandaBannerMaterialData> arr_full_ad) {
        this.arr_full_ad = arr_full_ad;
    }

    public ArrayList<HandaBannerMaterialData> getArr_native_ad() {
        return arr_native_ad;
    }

    public void setArr_native_ad(ArrayList<HandaBannerMaterialData> arr_native_ad) {
        this.arr_native_ad = arr_native_ad;
    }

    public String getNativeLanding_url() {
        return nativeLanding_url;
    }

    public void setNativeLanding_url(String nativeLanding_url) {
        this.nativeLanding_url = nativeLanding_url;
    }

    public String getNative_icon_image() {
        return native_icon_image;
    }

    public void setNative_icon_image(String native_icon_image) {
        this.native_icon_image = native_icon_image;
    }

    public String getNative_axis_image() {
        return native_axis_image;
    }

    public void setNative_axis_image(String native_axis_image) {
        this.native_axis_image = native_axis_image;
    }

    public String getNative_title() {
        return native_title;
    }

    public void setNative_title(String native_title) {
        this.native_title = native_title;
    }

    public String getNative_sub_title() {
        return native_sub_title;
    }

    public void setNative_sub_title(String native_sub_title) {
        this.native_sub_title = native_sub_title;
    }

    public String getNative_description() {
        return native_description;
    }

    public void setNative_description(String native_description) {
        this.native_description = native_description;
    }

    public int getDisplay_count_per_day() {
        return display_count_per_day;
    }

    public void setDisplay_count_per_day(int display_count_per_day) {
        this.display_count_per_day = display_count_per_day;
    }

    public int getClick_count_per_day() {
        return click_count_per_day;
    }

    public void setClick_count_per_day(int click_count_per_day) {
        this.click_count_per_day = click_count_per_day;
    }

    public String getAd_no() {
        return ad_no;
    }

    public void setAd_no(String ad_no) {
        this.ad_no = ad_no;
    }

    public String getAdvertiser_no() {
        return advertiser_no;
    }

    public void setAdvertiser_no(String advertiser_no) {
        this.advertiser_no = advertiser_no;
    }

    public int getAd_type() {
        return ad_type;
    }

    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }

    public String getBannerLanding_url() {
        return bannerLanding_url;
    }

    public void setBannerLanding_url(String bannerLanding_url) {
        this.bannerLanding_url = bannerLanding_url;
    }

    public String getInterstitialLanding_url() {
        return InterstitialLanding_url;
    }

    /**
     * No this prefix is needed here because the parameter differs from the field only in the case
     * of its first letter, and Java names are case sensitive, so this assignment targets the
     * field.
     */
    public void setInterstitialLanding_url(String interstitialLanding_url) {
        InterstitialLanding_url = interstitialLanding_url;
    }

    public int getBanner_ad_type() {
        return banner_ad_type;
    }

    public void setBanner_ad_type(int banner_ad_type) {
        this.banner_ad_type = banner_ad_type;
    }

    public String getBanner_image() {
        return banner_image;
    }

    public void setBanner_image(String banner_image) {
        this.banner_image = banner_image;
    }

    public String getBanner_bg_color() {
        return banner_bg_color;
    }

    public void setBanner_bg_color(String banner_bg_color) {
        this.banner_bg_color = banner_bg_color;
    }

    public String getInterstitial_image() {
        return interstitial_image;
    }

    public void setInterstitial_image(String interstitial_image) {
        this.interstitial_image = interstitial_image;
    }

    public String getInterstitial_bg_color() {
        return interstitial_bg_color;
    }

    public void setInterstitial_bg_color(String interstitial_bg_color) {
        this.interstitial_bg_color = interstitial_bg_color;
    }

    public int getInterstitial_ad_type() {
        return interstitial_ad_type;
    }

    public void setInterstitial_ad_type(int interstitial_ad_type) {
        this.interstitial_ad_type = interstitial_ad_type;
    }

    public String getEnd_image() {
        return end_image;
    }

    public void setEnd_image(String end_image) {
        this.end_image = end_image;
    }

    public String getEndLanding_url() {
        return endLanding_url;
    }

    public void setEndLanding_url(String endLanding_url) {
        this.endLanding_url = endLanding_url;
    }

    public int getDisplay_percent() {
        return display_percent;
    }

    public void setDisplay_percent(int display_percent) {
        this.display_percent = display_percent;
    }
}
