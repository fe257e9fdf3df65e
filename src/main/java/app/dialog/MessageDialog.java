/*
 * Builds a two button message dialog. Callers set texts and a DialogListener on the Builder, and
 * build copies them into a new MessageDialog. show then inflates the layout, fills it and wires
 * the clicks. Any text left empty or null keeps whatever the layout already shows. Each click
 * calls the listener, when one is set, before the dialog is dismissed.
 */
package app.dialog;

import app.ids.Dimens;
import app.ids.ViewIds;
import app.ids.LayoutIds;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.util2.DialogUtils;

/**
 * Message dialog with a title, an optional subtitle and two buttons.
 */
public class MessageDialog {

    private String title;
    private String subtitle;
    private String negativeText;
    private String positiveText;

    /**
     * May stay null; both click handlers check it before calling.
     */
    private DialogListener listener;

    /**
     * Builder for {@link MessageDialog}.
     */
    public static class Builder {
        private String title;
        private String subtitle;
        private String negativeText;
        private String positiveText;

        private DialogListener listener;

        /**
         * Copies the Builder's current values, so setter calls made afterwards affect only dialogs
         * built after them.
         */
        public MessageDialog build() {
            MessageDialog messageDialog = new MessageDialog();
            messageDialog.title = title;
            messageDialog.subtitle = subtitle;
            messageDialog.negativeText = negativeText;
            messageDialog.positiveText = positiveText;
            messageDialog.listener = listener;
            return messageDialog;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String n) {
            negativeText = n;
            return this;
        }

        public Builder setSubtitle(String s) {
            subtitle = s;
            return this;
        }

        public Builder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Private, so instances come only from Builder.build.
     */
    private MessageDialog() {
    }

    /**
     * Calls the listener first and dismisses afterwards, so the dialog is still open while
     * onPositive runs.
     */
    private void onPositiveClick(Dialog dialog, View v) {
        if (listener != null) {
            listener.onPositive();
        }
        dialog.dismiss();
    }

    private void onNegativeClick(Dialog dialog, View v) {
        if (listener != null) {
            listener.onNegative();
        }
        dialog.dismiss();
    }

    /**
     * Builds and shows the dialog.
     */
    public void show(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View rootView = LayoutInflater.from(context).inflate(LayoutIds.dialogMessage, null);
        TextView tvTitle = rootView.findViewById(ViewIds.tvTitle);
        TextView tvSubtitle = rootView.findViewById(ViewIds.tvSubtitle);
        TextView tvNegative = rootView.findViewById(ViewIds.btnOk);
        TextView tvPositive = rootView.findViewById(ViewIds.btnCancel);

        // An empty or null title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // With a subtitle the title is centered and uses the other text size
        if (!TextUtils.isEmpty(subtitle)) {
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(subtitle);
            tvTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(Dimens.titleSizeWithSubtitle);
            // The size is read in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled for
            // density a second time.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionPixelSize);
        } else {
            tvSubtitle.setVisibility(View.GONE);
            tvTitle.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(Dimens.titleSizeAlone);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionPixelSize);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            tvNegative.setText(negativeText);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            tvPositive.setText(positiveText);
        }

        builder.setView(rootView);
        // The click handlers need this Dialog in order to dismiss it, so they are attached only
        // after it has been created.
        final Dialog dialog = DialogUtils.createDialog(context, builder);

        tvPositive.setOnClickListener(v -> onPositiveClick(dialog, v));
        tvNegative.setOnClickListener(v -> onNegativeClick(dialog, v));
    }

    /**
     * Receives the button clicks of the dialog.
     */
    public interface DialogListener {

        void onPositive();

        void onNegative();
    }
}
