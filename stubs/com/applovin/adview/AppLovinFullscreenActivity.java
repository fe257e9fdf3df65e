package com.applovin.adview;

import android.app.Activity;

/** Stand-in for AppLovin's full-screen ad activity (ad SDK, not rebuilt): it exists so the app's instanceof checks compile; no ad ever starts it. */
public class AppLovinFullscreenActivity extends Activity {
}
