/*
 * Holds a list of InAppItem, a point count and an ad-removal string.
 */
package tordalix.mobile.lockstudy.response;

import tordalix.mobile.lockstudy.data.InAppItem;

import java.util.ArrayList;

public class InAppResponse {

    public ArrayList<InAppItem> list;
    /**
     * Boxed Integer, so it can be null when never set; unboxing it without a check would throw.
     */
    public Integer point_cnt;
    public String ad_remove;

    public ArrayList<InAppItem> getList() {
        return list;
    }

    public void setList(ArrayList<InAppItem> list) {
        this.list = list;
    }

    public Integer getPoint_cnt() {
        return point_cnt;
    }

    public void setPoint_cnt(Integer point_cnt) {
        this.point_cnt = point_cnt;
    }

    public String getAd_remove() {
        return ad_remove;
    }

    public void setAd_remove(String ad_remove) {
        this.ad_remove = ad_remove;
    }
}
