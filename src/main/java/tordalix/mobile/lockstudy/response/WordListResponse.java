/*
 * Pairs a list of WordListCate categories with a list of WordListTable rows. Both lists are
 * independent, and each stays null until it is set.
 */
package tordalix.mobile.lockstudy.response;

import tordalix.mobile.lockstudy.data.WordListCate;
import tordalix.mobile.lockstudy.data.WordListTable;

import java.util.ArrayList;

public class WordListResponse {

    public ArrayList<WordListCate> cate;
    public ArrayList<WordListTable> list;

    public ArrayList<WordListCate> getCate() {
        return cate;
    }

    public void setCate(ArrayList<WordListCate> cate) {
        this.cate = cate;
    }

    public ArrayList<WordListTable> getList() {
        return list;
    }

    public void setList(ArrayList<WordListTable> list) {
        this.list = list;
    }
}
