package com.applovin.mediation;

/** Stand-in for AppLovin MAX's load error (ad SDK, not rebuilt). */
public class MaxError {
    /** The code MAX gives when no network has an ad to serve. */
    public static final int NO_FILL = 204;
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    static MaxError noFill() {
        return new MaxError(NO_FILL, "No Fill");
    }
}
