package com.bytedance.sdk.openadsdk.activity;

import android.app.Activity;

/** Stand-in for the full-screen ad activity of Pangle (ad SDK, not rebuilt): it exists so the app's instanceof checks compile; no ad ever starts it. */
public class TTBaseActivity extends Activity {
}
