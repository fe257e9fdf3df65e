package com.adjust.sdk;

/** Stand-in for the Adjust attribution SDK (ad tracking, not rebuilt): session pauses and resumes are taken and nothing is sent. */
public class Adjust {
    public static void onResume() {
    }

    public static void onPause() {
    }
}
