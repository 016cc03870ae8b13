/*
 * Defines a single int constant, DUPLICATE_LOGIN, with value 1.
 */
package tordalix.mobile.lockstudy.type;

public class AuthType {
	public static final int DUPLICATE_LOGIN = 1;
}
