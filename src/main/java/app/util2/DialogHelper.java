package app.util2;

/** The app's dialog helper under the name app.dialog.DialogUtils uses: the same as {@link DialogUtils}. */
public class DialogHelper extends DialogUtils {
}
