/*
 * Pairs one ad platform number with its Android percentage. Both fields are boxed, so either may
 * be null, and the accessors pass values through unchanged.
 */
package tordalix.app.ads.data;

public class PlatformPercentList {
    public Integer platform_no;
    public Integer android_percent;

    public Integer getPlatform_no() {
        return platform_no;
    }

    public void setPlatform_no(Integer platform_no) {
        this.platform_no = platform_no;
    }

    public Integer getAndroid_percent() {
        return android_percent;
    }

    public void setAndroid_percent(Integer android_percent) {
        this.android_percent = android_percent;
    }
}
