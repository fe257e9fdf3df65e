package androidx.core.app;

/** Vendor kit (not androidx): a screen that takes a text handed to it (a file name, with its kind). */
public interface TextReceiver {
    void receiveText(String text, int kind);
}
