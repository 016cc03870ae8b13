/*
 * Serializable wrapper for one TableData list; the getter returns the stored list, which is null
 * until set.
 */
package tordalix.mobile.lockstudy.data;

import java.io.Serializable;
import java.util.ArrayList;

public class PreTableListData implements Serializable {
    public ArrayList<TableData> tableDatas;

    public ArrayList<TableData> getTableDatas() {
        return tableDatas;
    }

    public void setTableDatas(ArrayList<TableData> tableDatas) {
        this.tableDatas = tableDatas;
    }
}
