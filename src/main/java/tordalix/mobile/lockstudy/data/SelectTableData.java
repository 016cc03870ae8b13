/*
 * Serializable wrapper for one list of strings; the getter returns the stored reference, which is
 * null until set.
 */
package tordalix.mobile.lockstudy.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectTableData implements Serializable {
    public ArrayList<String> selectTable;

    public ArrayList<String> getSelectTable() {
        return selectTable;
    }

    public void setSelectTable(ArrayList<String> selectTable) {
        this.selectTable = selectTable;
    }
}
