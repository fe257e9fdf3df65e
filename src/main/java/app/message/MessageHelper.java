package app.message;

import android.widget.Toast;
import app.download.util.ToastHelper;
import app.settings.AppContextHolder;

/** A short message to the user from code that holds no context (the app's context is used). */
public class MessageHelper {

    public static void showMessage(String message) {
        ToastHelper.showToast(AppContextHolder.getAppContext(), message, Toast.LENGTH_SHORT);
    }
}
