/*
 * Holds one shared string constant, EVENT_TOKEN_SIMPLE.
 */
package tordalix.app.ads;

public class Constant {

    public static final String EVENT_TOKEN_SIMPLE = "g3mfiw";

}
