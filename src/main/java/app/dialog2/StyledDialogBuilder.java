package app.dialog2;

import android.content.Context;

import androidx.appcompat.app.c_2;

import app.ids.StyleIds;

public class StyledDialogBuilder extends c_2.a_2 {
    public StyledDialogBuilder(Context context) {
        super(context, StyleIds.dialogTheme);
    }
}
