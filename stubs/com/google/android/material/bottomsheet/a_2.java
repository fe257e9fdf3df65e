package com.google.android.material.bottomsheet;

import android.content.Context;

/** Adapter: Material's BottomSheetDialog under its obfuscated name; it is the real BottomSheetDialog. */
public class a_2 extends BottomSheetDialog {
    public a_2(Context context) {
        super(context);
    }
}
