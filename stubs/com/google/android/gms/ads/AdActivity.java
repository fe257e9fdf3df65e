package com.google.android.gms.ads;

import android.app.Activity;

/** Stand-in for the full-screen ad activity of Google Mobile Ads (ad SDK, not rebuilt): it exists so the app's instanceof checks compile; no ad ever starts it. */
public class AdActivity extends Activity {
}
