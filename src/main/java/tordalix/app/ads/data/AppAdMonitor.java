/*
 * Carries per-app monitoring values: an id, a banner position string and two integer percentages,
 * each with a getter and setter that only read or assign the field. It is Serializable, and every
 * field is a String or an int, so instances serialize without extra code.
 */
package tordalix.app.ads.data;

import java.io.Serializable;

public class AppAdMonitor implements Serializable {
    public String id;
    public String banner_position;
    public int interstitial_percent;
    public int video_ad_display_percent; //동영상 앱안에서 노출 퍼센트

    public int getVideo_ad_display_percent() {
        return video_ad_display_percent;
    }

    public void setVideo_ad_display_percent(int video_ad_display_percent) {
        this.video_ad_display_percent = video_ad_display_percent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getInterstitial_percent() {
        return interstitial_percent;
    }

    public void setInterstitial_percent(int interstitial_percent) {
        this.interstitial_percent = interstitial_percent;
    }

    public String getBanner_position() {
        return banner_position;
    }

    public void setBanner_position(String banner_position) {
        this.banner_position = banner_position;
    }
}
