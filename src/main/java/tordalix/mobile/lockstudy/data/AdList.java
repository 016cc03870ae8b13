/*
 * Serializable record of five public fields, each with a plain getter and setter and no other
 * logic. The two Integer fields are boxed, so they are null until set, and a caller that unboxes
 * them before then gets a NullPointerException. The String fields are also null until set.
 */
package tordalix.mobile.lockstudy.data;

import java.io.Serializable;

public class AdList implements Serializable {
    public Integer a_idx;
    public String ad_kind;
    public String ad_position;
    public Integer ad_ratio;
    public String ad_use;

    public Integer getA_idx() {
        return a_idx;
    }

    public void setA_idx(Integer a_idx) {
        this.a_idx = a_idx;
    }

    public String getAd_kind() {
        return ad_kind;
    }

    public void setAd_kind(String ad_kind) {
        this.ad_kind = ad_kind;
    }

    public String getAd_position() {
        return ad_position;
    }

    public void setAd_position(String ad_position) {
        this.ad_position = ad_position;
    }

    public Integer getAd_ratio() {
        return ad_ratio;
    }

    public void setAd_ratio(Integer ad_ratio) {
        this.ad_ratio = ad_ratio;
    }

    public String getAd_use() {
        return ad_use;
    }

    public void setAd_use(String ad_use) {
        this.ad_use = ad_use;
    }
}
