/*
 * Holds a list of WordListTable rows, which is null until set.
 */
package tordalix.mobile.lockstudy.response;

import tordalix.mobile.lockstudy.data.WordListTable;

import java.util.ArrayList;

public class RestorationResponse {
    public ArrayList<WordListTable> list;

    public ArrayList<WordListTable> getList() {
        return list;
    }

    public void setList(ArrayList<WordListTable> list) {
        this.list = list;
    }
}
