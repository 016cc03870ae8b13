/*
 * Serializable row model for both kinds of row in the table list. When isTableData is false the
 * row is a group header, which the adapter fills from code and totalCount; when it is true the row
 * is a table row, which uses the t_ fields. Every field is public and is also exposed through
 * plain getters and setters.
 */
package tordalix.mobile.lockstudy.data;

import java.io.Serializable;

public class TableData implements Serializable {
    public boolean isTableData;
    /**
     * Starts as an empty string rather than null, so code that reads it before any set gets a
     * non-null value.
     */
    public String t_code = "";
    public String t_name;
    /**
     * The adapter divides t_memorizeCount by this value to draw progress, and skips the division
     * when it is 0.
     */
    public int t_totalCount;
    public int t_memorizeCount;
    public boolean t_isUPdate = false;
    /**
     * Flipped by the adapter's box tap and read by isCheckItems.
     */
    public boolean t_isChecked = false;

    public String code;
    public String name;
    /**
     * Count shown next to a header row's name.
     */
    public int totalCount = 0;

    public int ver;
    public int t_type;
    public int t_missCount;

    public boolean isTableData() {
        return isTableData;
    }

    public void setTableData(boolean tableData) {
        isTableData = tableData;
    }

    public String getT_code() {
        return t_code;
    }

    public void setT_code(String t_code) {
        this.t_code = t_code;
    }

    public String getT_name() {
        return t_name;
    }

    public void setT_name(String t_name) {
        this.t_name = t_name;
    }

    public int getT_totalCount() {
        return t_totalCount;
    }

    public void setT_totalCount(int t_totalCount) {
        this.t_totalCount = t_totalCount;
    }

    public int getT_memorizeCount() {
        return t_memorizeCount;
    }

    public void setT_memorizeCount(int t_memorizeCount) {
        this.t_memorizeCount = t_memorizeCount;
    }

    public boolean isT_isUPdate() {
        return t_isUPdate;
    }

    public void setT_isUPdate(boolean t_isUPdate) {
        this.t_isUPdate = t_isUPdate;
    }

    public boolean isT_isChecked() {
        return t_isChecked;
    }

    public void setT_isChecked(boolean t_isChecked) {
        this.t_isChecked = t_isChecked;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getT_type() {
        return t_type;
    }

    public void setT_type(int t_type) {
        this.t_type = t_type;
    }

    public int getT_missCount() {
        return t_missCount;
    }

    public void setT_missCount(int t_missCount) {
        this.t_missCount = t_missCount;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }
}
