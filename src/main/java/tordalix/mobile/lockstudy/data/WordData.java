/*
 * Carries one word between screens; because it is Serializable, it can travel whole in an Intent
 * or Bundle. Every field has a plain getter and setter except isFavorite, which has only a setter.
 * Fields stay 0, false or null until whoever reads the row fills them.
 */
package tordalix.mobile.lockstudy.data;

import java.io.Serializable;

/**
 * One word row of a table (ID, WORD, MEAN, STATE, PHONETIC1, PHONETIC2, EXAM, EXAM_MEAN, IMG_URL)
 * with the code of the table it came from; idx only orders the study list and isFavorite marks
 * words a test took from the favorites.
 */
public class WordData implements Serializable {
    public int id;
    public String tableCode;
    public String word;
    public String mean;
    /**
     * Holds the STATE column's value.
     */
    public int stats;
    public String phonetic1;
    public String phonetic2;
    public String exam;
    public String exam_mean;
    public String img_url;
    /**
     * Only an ordering key, separate from the table's ID, which lives in id.
     */
    public int idx;
    /**
     * Has no getter; readers use the public field directly.
     */
    public boolean isFavorite;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTableCode() {
        return tableCode;
    }

    public void setTableCode(String tableCode) {
        this.tableCode = tableCode;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMean() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public int getStats() {
        return stats;
    }

    public void setStats(int stats) {
        this.stats = stats;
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

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    /**
     * The only accessor for isFavorite.
     */
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
