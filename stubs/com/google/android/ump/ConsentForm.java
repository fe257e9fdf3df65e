package com.google.android.ump;

import android.app.Activity;

/** Stand-in for Google UMP's consent form (consent service, not rebuilt): no form is ever loaded, so none is shown. */
public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
