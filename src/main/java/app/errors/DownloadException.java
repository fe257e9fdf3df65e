package app.errors;

/** A download failure that is always scheduled for a later retry. */
public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }
}
