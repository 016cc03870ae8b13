/*
 * Value holder for ad settings: two integer delays, a button value, a layout value and a list of
 * AdList entries. It is Serializable, so it can be passed through Intents or Bundles as long as
 * AdList is also serializable.
 */
package tordalix.mobile.lockstudy.response;

import tordalix.mobile.lockstudy.data.AdList;

import java.io.Serializable;
import java.util.ArrayList;

public class AdInfoResponse implements Serializable {
    public int ad_delay1;
    public int ad_delay2;
    public int ad_button;
    public int ad_layout;
    /**
     * Stays null until set, and unset int fields stay 0.
     */
    public ArrayList<AdList> ad_list;

    public int getAd_delay1() {
        return ad_delay1;
    }

    public void setAd_delay1(int ad_delay1) {
        this.ad_delay1 = ad_delay1;
    }

    public int getAd_delay2() {
        return ad_delay2;
    }

    public void setAd_delay2(int ad_delay2) {
        this.ad_delay2 = ad_delay2;
    }

    public ArrayList<AdList> getAd_list() {
        return ad_list;
    }

    public void setAd_list(ArrayList<AdList> ad_list) {
        this.ad_list = ad_list;
    }

    public int getAd_button() {
        return ad_button;
    }

    public void setAd_button(int ad_button) {
        this.ad_button = ad_button;
    }

    public int getAd_layout() {
        return ad_layout;
    }

    public void setAd_layout(int ad_layout) {
        this.ad_layout = ad_layout;
    }
}
