package app.dialog2;

import android.content.Context;

import androidx.appcompat.app.c_2;

public class OverlayDialogBuilder extends c_2.a_2 {
    public OverlayDialogBuilder(Context context) {
        super(context, android.R.style.ThemeOverlay);
    }
}
