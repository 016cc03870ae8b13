/*
 * Serializable member record with plain getters and setters. ad_remove_item and voca_item start as
 * "N", the int fields start at 0, and the other String fields start as null.
 */
package tordalix.mobile.lockstudy.data;

import java.io.Serializable;

public class User implements Serializable {
    public String mem_no;
    /**
     * Defaults to "N", so a new User has a non-null value here, though the setter can still store
     * null.
     */
    public String ad_remove_item = "N";
    public String mem_email;
    public int mem_class;
    public int mem_type;
    public String voca_item = "N";
    public int stats;
    /**
     * Unlike the two defaulted String flags, this one has no initial value and is null until set.
     */
    public String block_yn;

    public String getMem_no() {
        return mem_no;
    }

    public void setMem_no(String mem_no) {
        this.mem_no = mem_no;
    }

    public String getAd_remove_item() {
        return ad_remove_item;
    }

    public void setAd_remove_item(String ad_remove_item) {
        this.ad_remove_item = ad_remove_item;
    }

    public String getMem_email() {
        return mem_email;
    }

    public void setMem_email(String mem_email) {
        this.mem_email = mem_email;
    }

    public int getMem_class() {
        return mem_class;
    }

    public void setMem_class(int mem_class) {
        this.mem_class = mem_class;
    }

    public int getMem_type() {
        return mem_type;
    }

    public void setMem_type(int mem_type) {
        this.mem_type = mem_type;
    }

    public String getVoca_item() {
        return voca_item;
    }

    public void setVoca_item(String voca_item) {
        this.voca_item = voca_item;
    }

    public int getStats() {
        return stats;
    }

    public void setStats(int stats) {
        this.stats = stats;
    }

    public String getBlock_yn() {
        return block_yn;
    }

    public void setBlock_yn(String block_yn) {
        this.block_yn = block_yn;
    }
}
