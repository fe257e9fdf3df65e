package com.arthenica.mobileffmpeg;

import android.util.Log;

/**
 * Stand-in for mobile-ffmpeg's FFmpeg (native code, which does not load here): execute(command)
 * would run an ffmpeg command; here every conversion reports that ffmpeg is
 * unavailable with a non-zero return code, so callers take their failure branch.
 */
public class FFmpeg {
    public static final int RETURN_CODE_UNAVAILABLE = 1;

    public static int execute(String command) {
        Log.w("mobile-ffmpeg", "ffmpeg is not available: " + command);
        return RETURN_CODE_UNAVAILABLE;
    }
}
