package com.google.android.play.core.install;

/** Stand-in for Play Core's install state (app-store update service, not rebuilt): no update is ever installing. */
public class InstallState {
}
