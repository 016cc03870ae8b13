/*
 * Plain holder with a getter and setter for each of its two text fields; both stay null until set.
 */
package tordalix.mobile.lockstudy.data;

/**
 * A word and its meaning read from the first two columns of an Excel row.
 */
public class ExceltoWord {
    public String word;
    public String mean;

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
}
