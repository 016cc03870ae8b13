/*
 * Int service state codes with values 0, 2 and 99.
 */
package tordalix.mobile.lockstudy.type;

public class ServiceType {
	public static final int SERVICE_NONE = 0;
	public static final int SERVICE_FORE = 2;
	public static final int SERVICE_STOP = 99;
}
