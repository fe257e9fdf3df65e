package com.inmobi.ads.rendering;

import android.app.Activity;

/** Stand-in for the full-screen ad activity of InMobi (ad SDK, not rebuilt): it exists so the app's instanceof checks compile; no ad ever starts it. */
public class InMobiAdActivity extends Activity {
}
