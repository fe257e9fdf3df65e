package com.vungle.ads.internal.ui;

import android.app.Activity;

/** Stand-in for the full-screen ad activity of Vungle (ad SDK, not rebuilt): it exists so the app's instanceof checks compile; no ad ever starts it. */
public class VungleActivity extends Activity {
}
