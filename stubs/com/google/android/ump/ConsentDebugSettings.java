package com.google.android.ump;

/** Stand-in for Google UMP's debug settings (consent service, not rebuilt). */
public class ConsentDebugSettings {
}
