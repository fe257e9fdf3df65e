/*
 * Decides whether to show a review bottom sheet and, if so, shows it and records the attempt in
 * AppConfig. tryShowReview is the entry point, and showReviewDialog applies a chain of gates on
 * stored counters and a one-day interval before building the sheet. The sheet's two buttons route
 * back here through FeedbackClickListener and LaterClickListener. The feedback button starts a
 * rating flow and the later button dispatches an action to the sink; both dismiss the sheet first
 * and then report an event.
 */
package app.prompt;

import app.ids.CipherStrings;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.r_2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.ids.ViewIds;
import app.ids.LayoutIds;

import app.action.ActionSink;

import app.util2.AppConfig;
import app.util2.EventReporter;
import app.util2.GeneralUtils;
import app.util2.RatingPrompter;
import app.util2.RemoteConfig;

public class ReviewDialogHelper {
    public static void onFeedbackClick(BottomSheetDialog dialog, Context context, ActionSink manager, String message, View v) {
        sendFeedback(dialog, context, manager, message, v);
    }

    public static void onLaterClick(BottomSheetDialog dialog, ActionSink manager, Context context, String message, View v) {
        postpone(dialog, manager, context, message, v);
    }

    /**
     * The message handed to showRating, like the one dispatch gets in postpone, is the caller's
     * message with a fixed prefix in front.
     */
    private static void sendFeedback(BottomSheetDialog dialog, Context context, ActionSink manager, String message, View v) {
        dialog.dismiss();
        new RatingPrompter().showRating(context, manager, CipherStrings.decrypt("", "")+message);
        EventReporter.reportDirect(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
    }

    private static void postpone(BottomSheetDialog dialog, ActionSink manager, Context context, String message, View v) {
        dialog.dismiss();
        manager.dispatch(context, 5, CipherStrings.decrypt("", "")+message);
        EventReporter.reportDirect(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
    }

    /**
     * Returns false with nothing shown for a null context or sink, or when any gate below fails.
     * Returns true once dialog.show() succeeds.
     */
    private boolean showReviewDialog(Context context, ActionSink manager, String message, boolean force) {
        if (context == null || manager == null) {
            return false;
        }
        // Steps is decided once, while it is still 0. A level at or above the remote threshold
        // stores 2, which blocks this and every later call at the next check. A lower level stores
        // 1, which leaves the decision to the remaining gates.
        if (AppConfig.getInstance(context).getSteps() == 0) {
            int steps = AppConfig.getInstance(context).getLevel() >= RemoteConfig.getIntDefault4(context) ? 2 : 1;
            AppConfig.getInstance(context).setSteps(steps);
        }

        if (AppConfig.getInstance(context).getSteps() == 2) {
            return false;
        }

        // State is incremented after each successful show, so this caps the total number of sheets
        // at the remote limit. For example, with a limit of 3 the fourth call stops here.
        if (AppConfig.getInstance(context).getState() >= RemoteConfig.getIntDefault3Alt(context)) {
            return false;
        }

        // With force set, no sheet is shown until a first retry time has been recorded.
        if (AppConfig.getInstance(context).getRetryTime() == 0 && force) {
            return false;
        }

        // retryTime holds the last show time. When it is 0 the difference is the whole epoch time
        // and passes; otherwise any call within 86,400,000 ms (one day) of the last show is
        // refused.
        if (System.currentTimeMillis() - AppConfig.getInstance(context).getRetryTime() < 24*60*60*1000) {
            return false;
        }

        //show review dialog
        final BottomSheetDialog dialog = new BottomSheetDialog(context);

        View sheetView = LayoutInflater.from(context).inflate(LayoutIds.reviewLayout, null);
        TextView titleView = sheetView.findViewById(ViewIds.titleView);
        if (GeneralUtils.isNightMode(context)) {
            titleView.setTextColor(Color.parseColor(CipherStrings.decrypt("", "")));
        }

        sheetView.findViewById(ViewIds.feedbackButton).setOnClickListener(new FeedbackClickListener(dialog, context, manager, message));
        sheetView.findViewById(ViewIds.laterButton).setOnClickListener(new LaterClickListener(dialog, manager, context, message));

        dialog.setContentView(sheetView);
        View parent = (View) sheetView.getParent();
        final BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(parent);
        // The natural height becomes the peek height and state 3 expands the sheet, the same as in
        // BottomSheetPrompt.
        sheetView.measure(0, 0);
        sheetBehavior.setPeekHeight(sheetView.getMeasuredHeight());
        sheetBehavior.setState(3);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        parent.setLayoutParams(params);

        try {
            dialog.show();
        } catch (Exception | Error e) {
            e.printStackTrace();
            return false;
        }

        // Once the dialog is shown, bookkeeping failures still count as shown
        try {
            // Recording the show time restarts the one-day wait, and the incremented state counts
            // toward the remote cap.
            AppConfig.getInstance(context).setRetryTime(System.currentTimeMillis());
            AppConfig.getInstance(context).setState(AppConfig.getInstance(context).getState()+1);
            AppConfig.getInstance(context).saveSettings(context);
            EventReporter.reportDirect(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));

            if (r_2.i) {
                EventReporter.reportDirect(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            }
            return true;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean tryShowReview(Context context, ActionSink manager, boolean force) {
        // Refuses to show anything until AppConfig holds a positive last launch time.
        if (AppConfig.getInstance(context).getLastLaunchTime() <= 0) {
            return false;
        }
        // Passes a fixed message, which the button handlers later forward with their own prefix
        // added.
        return showReviewDialog(context, manager, CipherStrings.decrypt("", ""), force);
    }
}
