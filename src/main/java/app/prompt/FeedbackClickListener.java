/*
 * Click listener that holds the review sheet, context, action sink and message, and forwards each
 * click to ReviewDialogHelper.onFeedbackClick.
 */
package app.prompt;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.action.ActionSink;

public final class FeedbackClickListener implements View.OnClickListener {

    public final BottomSheetDialog dialog;
    public final Context context;
    public final String message;
    private final ActionSink manager;

    /**
     * Arguments come in the order dialog, context, manager, message, unlike LaterClickListener,
     * which takes manager before context.
     */
    public FeedbackClickListener(BottomSheetDialog dialog, Context context, ActionSink manager, String message) {
        this.dialog = dialog;
        this.context = context;
        this.message = message;
        this.manager = manager;
    }

    // Overrides android.view.View$OnClickListener.onClick(Landroid/view/View;)V
    @Override
    public final void onClick(View view) {
        ReviewDialogHelper.onFeedbackClick(dialog, context, manager, message, view);
    }
}
