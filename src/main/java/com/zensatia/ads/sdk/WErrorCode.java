package com.zensatia.ads.sdk;

public enum WErrorCode {
    /**
     * A value indicating success.
     */
    SUCCESS("Success"),

    /**
     * A value indicating an unknown failure. This code may be returned if an unknown exception is thrown.
     */
    UNKNOWN_ERROR("Unknown Failure."),

    /**
     * A value indicating a non-error condition that the server had no advertisement to respond.
     */
    NO_FILL("No Fill"),

    /**
     * A value indicating that the ad server returned a bad request or an internal error.
     */
    SERVER_ERROR("Server Error"),

    /**
     * A value indicating that the SDK encountered an internal error due to the loss of a critical
     * application dependency.
     */
    INTERNAL_ERROR("Unable to serve ad due to invalid internal state."),

    /**
     * A value indicating that the ad was cancelled. This value may be returned if the application attempts to make
     * requests for multiple ad units simultaneously.
     */
    CANCELLED("Ad request was cancelled."),

    /**
     *  A value indicating wrong input to WSdk.
     */
    INVALID_AD_CONFIGURATION("Unable to serve ad due to missing or empty app or ad unit ID."),

    /**
     *  A value indicating ad expired time
     */
    EXPIRED("Ad expired since it was not shown within 4 hours."),

    /**
     *  A value indicating there is no internet connect
     */
    NETWORK_NOT_AVAILABLE("No internet connection detected."),

    /**
     * A value indicating that network request timedout.
     */
    NETWORK_TIMEOUT("Network Timeout"),

    /**
     *  A value indicating Third-party network failed due to invalid internal state
     */
    NETWORK_INVALID_STATE("Third-party network failed due to invalid internal state.");

    /**
     * Text returned by toString, so string concatenation shows this message rather than the
     * constant name.
     */
    public final String message;

    WErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // For example, "e=" + NO_FILL gives "e=No Fill".
        return this.message;
    }

    /**
     * Maps a numeric server result to a code. Both -10 and -11 mean no fill. Any unlisted value,
     * positive or negative, becomes UNKNOWN_ERROR.
     */
    public static WErrorCode fromServerCode(int serverCode) {
        switch (serverCode) {
            case 0:
                return SUCCESS;
            case -11:
            case -10:
                return NO_FILL;
            case -12:
                return SERVER_ERROR;
            case -13:
                return INVALID_AD_CONFIGURATION;
            default:
                return UNKNOWN_ERROR;
        }
    }
}
