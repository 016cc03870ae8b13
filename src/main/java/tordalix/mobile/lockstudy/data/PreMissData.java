/*
 * Serializable wrapper for one WordData list; the accessor names differ from the field name, and
 * the getter returns null until set.
 */
package tordalix.mobile.lockstudy.data;

import java.io.Serializable;
import java.util.ArrayList;

public class PreMissData implements Serializable {
    public ArrayList<WordData> wordDatas;

    public ArrayList<WordData> getMiss() {
        return wordDatas;
    }

    public void setMiss(ArrayList<WordData> wordDatas) {
        this.wordDatas = wordDatas;
    }
}
