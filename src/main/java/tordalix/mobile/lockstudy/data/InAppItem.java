/*
 * Holds one purchasable item's fields, with plain getters and setters. Unlike the other data
 * classes here, it does not implement Serializable, so it cannot be passed where a Serializable is
 * required.
 */
package tordalix.mobile.lockstudy.data;

public class InAppItem {
    /**
     * The Integer fields are boxed and null until set; unboxing one that was never filled throws a
     * NullPointerException.
     */
    public Integer item_no;
    public Integer buy_type;
    public String item_name;
    public Integer item_price;
    public Integer item_point;
    public Integer default_check;
    public Integer use_count;
    public Integer basic_count;
    public Integer bonus_count;
    public String pay_code;
    /**
     * The only primitive field, so it starts false. Its accessors are named isCheck and setCheck
     * rather than following the field name.
     */
    public boolean isCheck;

    public Integer getItem_no() {
        return item_no;
    }

    public void setItem_no(Integer item_no) {
        this.item_no = item_no;
    }

    public Integer getBuy_type() {
        return buy_type;
    }

    public void setBuy_type(Integer buy_type) {
        this.buy_type = buy_type;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public Integer getItem_price() {
        return item_price;
    }

    public void setItem_price(Integer item_price) {
        this.item_price = item_price;
    }

    public Integer getItem_point() {
        return item_point;
    }

    public void setItem_point(Integer item_point) {
        this.item_point = item_point;
    }

    public Integer getDefault_check() {
        return default_check;
    }

    public void setDefault_check(Integer default_check) {
        this.default_check = default_check;
    }

    public Integer getUse_count() {
        return use_count;
    }

    public void setUse_count(Integer use_count) {
        this.use_count = use_count;
    }

    public Integer getBasic_count() {
        return basic_count;
    }

    public void setBasic_count(Integer basic_count) {
        this.basic_count = basic_count;
    }

    public Integer getBonus_count() {
        return bonus_count;
    }

    public void setBonus_count(Integer bonus_count) {
        this.bonus_count = bonus_count;
    }

    public String getPay_code() {
        return pay_code;
    }

    public void setPay_code(String pay_code) {
        this.pay_code = pay_code;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
