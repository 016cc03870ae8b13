/*
 * Serializable holder with public fields only; ver and isLocal start at 0 and false.
 */
package tordalix.mobile.lockstudy.data;

import java.io.Serializable;

public class TableDBData implements Serializable {
    public int ver;
    public String Tname;
    public String code;
    public boolean isLocal;
    public String csv;
    public String name;
}
