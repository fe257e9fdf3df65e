package app.accessibility;

import android.view.accessibility.AccessibilityEvent;

public final class AccessibilityEvents {

    // Creates an AccessibilityEvent with an explicitly given event type.
    public static AccessibilityEvent create(int type) {
        return new AccessibilityEvent(type);
    }
}
