/*
 * String flags "Y" and "N" for yes/no status values.
 */
package tordalix.mobile.lockstudy.type;

public class StatusType {
	public static final String NO = "N";
	public static final String YES = "Y";
}
