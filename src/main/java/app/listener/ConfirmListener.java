package app.listener;

/** The answer to a confirm dialog. */
public interface ConfirmListener {
    void onConfirm();

    void onCancel();
}
