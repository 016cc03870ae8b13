/*
 * Plain holder of one category's code and display name, each with a getter and setter. cate_code
 * is a String, so compare it with equals, e.g. "99".equals(code).
 */
package tordalix.mobile.lockstudy.data;

/**
 * A word table category from get.word.list; code "99" is the user's own tables.
 */
public class WordListCate {
    public String cate_code;
    public String cate_name;

    public String getCate_code() {
        return cate_code;
    }

    public void setCate_code(String cate_code) {
        this.cate_code = cate_code;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }
}
