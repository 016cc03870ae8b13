/*
 * Serializable record for one word entry: its table code and index, an image URL, a status, the
 * word with two phonetic fields, an example with its meaning, and a list of meanings. Each field
 * has a plain getter and setter and no other logic.
 */
package tordalix.mobile.lockstudy.data;

import java.io.Serializable;
import java.util.ArrayList;

public class WordImg implements Serializable {
    public String table_code;
    /**
     * Boxed Integer, so it is null until set and throws a NullPointerException if unboxed before
     * then.
     */
    public Integer word_idx;
    public String img_url;
    public String status;
    public String word;
    public String phonetic1;
    public String phonetic2;
    public String exam;
    public String exam_mean;
    /**
     * The setter stores the given list itself, so later changes to that list show through
     * getMean_list; it is null until set.
     */
    public ArrayList<String> mean_list;

    public String getTable_code() {
        return table_code;
    }

    public void setTable_code(String table_code) {
        this.table_code = table_code;
    }

    public Integer getWord_idx() {
        return word_idx;
    }

    public void setWord_idx(Integer word_idx) {
        this.word_idx = word_idx;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhonetic1() {
        return phonetic1;
    }

    public void setPhonetic1(String phonetic1) {
        this.phonetic1 = phonetic1;
    }

    public String getPhonetic2() {
        return phonetic2;
    }

    public void setPhonetic2(String phonetic2) {
        this.phonetic2 = phonetic2;
    }

    public String getExam() {
        return exam;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public String getExam_mean() {
        return exam_mean;
    }

    public void setExam_mean(String exam_mean) {
        this.exam_mean = exam_mean;
    }

    public ArrayList<String> getMean_list() {
        return mean_list;
    }

    public void setMean_list(ArrayList<String> mean_list) {
        this.mean_list = mean_list;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
