package com.google.android.ump;

/** Stand-in for Google UMP's form error (consent service, not rebuilt). */
public class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
