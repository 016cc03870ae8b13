/*
 * Holds one table entry: its index, code, name, version and CSV link, plus the isNew flag. The
 * getters and setters only read and write fields. Every field starts at 0, null or false until
 * set.
 */
package tordalix.mobile.lockstudy.data;

/**
 * One downloadable word table from get.word.list / get.restoration.down; isNew is local and marks
 * a table not yet in defaultTable.
 */
public class WordListTable {
    public int idx;
    public String table_code;
    public String table_name;
    /**
     * An int, so versions compare numerically, e.g. 10 ranks above 9, where text would put it
     * below.
     */
    public int table_ver;
    public String table_csv_link;
    public boolean isNew;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getTable_code() {
        return table_code;
    }

    public void setTable_code(String table_code) {
        this.table_code = table_code;
    }

    public String getTable_name() {
        return table_name;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }

    public int getTable_ver() {
        return table_ver;
    }

    public void setTable_ver(int table_ver) {
        this.table_ver = table_ver;
    }

    public String getTable_csv_link() {
        return table_csv_link;
    }

    public void setTable_csv_link(String table_csv_link) {
        this.table_csv_link = table_csv_link;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * Paired with isNew() rather than getNew(), so bean-style readers see the property as "new".
     */
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
