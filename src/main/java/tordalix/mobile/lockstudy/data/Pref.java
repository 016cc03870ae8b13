/*
 * Holds two public String fields, null until assigned, with no methods.
 */
package tordalix.mobile.lockstudy.data;

public class Pref {
    public String ttable;
    public String ftable;
}
