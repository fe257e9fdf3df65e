package ads;

import app.adlistener.AdCallback;

/**
 * Holds an ad unit's callback as a field: the ad unit classes read it as {@code callback}, and a unit
 * whose own flow keeps another callback under that name (AppOpenAdManager2) may still declare it.
 */
public abstract class AdCallbackHolder {
    protected AdCallback callback;
}
