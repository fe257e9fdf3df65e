/*
 * Shows a bottom sheet prompt, one at a time, and routes the user's answer to onAccept or
 * onNotNow. The icon, title, message and positive label come from subclass hooks. showPrompt
 * builds the sheet, wires its buttons and shows it. The click and dialog listeners then clear the
 * static dialogShowing flag, which all subclasses share, so no second BottomSheetPrompt opens
 * while one is up. The per-instance confirmed flag tells the dismiss listener whether the positive
 * button closed the sheet.
 */
package app.prompt;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.ids.ViewIds;
import app.ids.LayoutIds;
import app.ids.StyleIds;

import app.util2.GeneralUtils;

public abstract class BottomSheetPrompt {
    private boolean confirmed;
    /**
     * Static, so a showing prompt blocks every other instance and subclass, not just its own.
     */
    private static boolean dialogShowing;

    private void onPositiveClick(Context context, BottomSheetDialog dialog, View view) {
        // Must come before cancel(): cancel() ends in the dismiss listener, which would otherwise
        // run onNotNow as well as onAccept.
        confirmed = true;
        onAccept(context);
        dialog.cancel();
        dialogShowing = false;
    }

    private static void onLaterClick(BottomSheetDialog dialog, View view) {
        dialog.cancel();
        dialogShowing = false;
    }

    private static void onCancelled(DialogInterface dialogInterface) {
        dialogShowing = false;
    }

    /**
     * Runs after each close, including cancel() from either button and back or outside taps.
     * onNotNow fires unless the positive button set confirmed first.
     */
    private void onDismissed(Context context, DialogInterface dialog) {
        dialogShowing = false;
        if (!confirmed) {
            onNotNow(context);
        }
    }

    /**
     * Returns false without building anything while any prompt is up, and also when getting the
     * window or showing throws. Returns true only after dialog.show() succeeds.
     */
    public boolean showPrompt(final Context context) {
        if (dialogShowing) {
            return false;
        }

        final BottomSheetDialog dialog = new BottomSheetDialog(context);

        final View sheetView = LayoutInflater.from(context).inflate(LayoutIds.promptLayout, null);
        ((ImageView) sheetView.findViewById(ViewIds.iconView)).setImageResource(getIconRes());
        TextView titleView = sheetView.findViewById(ViewIds.titleView);
        titleView.setText(getTitle(context));
        if (GeneralUtils.isNightMode(context)) {
            titleView.setTextColor(Color.WHITE);
        }

        ((TextView) sheetView.findViewById(ViewIds.messageView)).setText(getMessage(context));

        Button positiveButton = sheetView.findViewById(ViewIds.positiveButton);
        positiveButton.setText(getPositiveLabel(context));
        positiveButton.setOnClickListener(v -> onPositiveClick(context, dialog, v));

        sheetView.findViewById(ViewIds.negativeButton).setOnClickListener(v -> onLaterClick(dialog, v));
        dialog.setOnCancelListener(dialogInterface -> onCancelled(dialogInterface));
        dialog.setOnDismissListener(dialogInterface -> onDismissed(context, dialogInterface));

        dialog.setContentView(sheetView);
        View parent = (View) sheetView.getParent();
        final BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(parent);
        // Measuring with unspecified specs gives the content's natural height. That height becomes
        // the peek height, so the whole sheet is visible without dragging.
        sheetView.measure(0, 0);
        sheetBehavior.setPeekHeight(sheetView.getMeasuredHeight());
        // 3 is BottomSheetBehavior's expanded state, so the sheet opens fully at once.
        sheetBehavior.setState(3);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        // Pins the sheet's container to the top centre of its coordinator layout.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        parent.setLayoutParams(params);

        try {
            // A null window or a failing show() lands in the catch, which turns it into a false
            // result with dialogShowing left cleared.
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.windowAnimations = StyleIds.bottomSheetAnimation;
            dialog.show();
            dialogShowing = true;
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            dialogShowing = false;
        }
        return false;
    }

    public abstract CharSequence getMessage(Context context);
    public abstract void onAccept(Context context);
    public abstract String getTitle(Context context);
    public abstract void onNotNow(Context context);
    public abstract String getPositiveLabel(Context context);
    public abstract int getIconRes();
}
