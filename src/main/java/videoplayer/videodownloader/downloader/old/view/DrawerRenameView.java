/*
 * Drawer item view that adds renaming to BaseDrawerView. initViews inflates its layout and fills
 * the inherited view fields, and both the clear button and the rename-visibility icon end up
 * opening a rename dialog. The dialog is prefilled with currentName, keeps the keyboard up while
 * its field has focus, and submits through the inherited tryRename from the OK button or the IME
 * Go action. It also maps download status codes to icons and supplies three localized strings to
 * the base class.
 */
package videoplayer.videodownloader.downloader.old.view;

import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import android.content.Context;
import android.content.DialogInterface;
import android.supprot.design.widgit.view.BaseDrawerView;
import android.supprot.design.widgit.vo.Record;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import app.util2.ToastUtils;
import app.util2.GeneralUtils;
import app.util2.DialogUtils;

public class DrawerRenameView extends BaseDrawerView {
    /**
     * Bound from drawer_root_layout in initViews, and null before that.
     */
    protected View rootView;
    /**
     * Bound in initViews; a click on it forwards a click to clearButton, and
     * setRenameViewVisibility shows or hides it.
     */
    protected ImageView renameVisibilityView;

    public DrawerRenameView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Clicking clearButton runs this, and it opens the rename dialog rather than cancelling
     * anything.
     */
    private void onCancelClicked(View view) {
        showRenameDialog();
    }

    /**
     * performClick runs clearButton's listener even though bindRecord has set that button to GONE,
     * so this icon still opens the rename dialog.
     */
    private void onCloseClicked(View view) {
        this.clearButton.performClick();
    }

    /**
     * Mode 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, which keeps the keyboard shown once the field has
     * focus; losing focus, or a dialog with no window, changes nothing.
     */
    private static void setDialogSoftInputMode(AlertDialog dialog, View view, boolean hasFocus) {
        if (!hasFocus || dialog.getWindow() == null) return;
        dialog.getWindow().setSoftInputMode(5);
    }

    /**
     * Action id 2 is IME_ACTION_GO, and short-circuit evaluation means tryRename runs only for it.
     * A false result, from another action or a failed rename, leaves the event to default handling
     * and shows no toast, unlike the button path.
     */
    private boolean onEditorAction(EditText input, AlertDialog dialog, TextView v, int actionId, KeyEvent event) {
        return actionId == 2 && tryRename(input, dialog);
    }

    private void onSubmitClicked(final EditText input, final AlertDialog dialog, View view) {
        if (!tryRename(input, dialog)) {
            ToastUtils.showToast(getContext(), getInUseStr(), Toast.LENGTH_SHORT);
        }
    }

    private static void dismissRenameDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void clearText(EditText input, View view) {
        input.setText("");
    }

    /**
     * Focus is requested when the dialog shows, so the focus listener applies the always-visible
     * keyboard mode.
     */
    private static void focusEditText(EditText input, DialogInterface dialogInterface) {
        input.requestFocus();
    }

    /**
     * The service name comes from CipherStrings and is cast to InputMethodManager; the keyboard is
     * hidden on every dismiss of the dialog.
     */
    private static void hideKeyboard(EditText input, DialogInterface dialogInterface) {
        InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(CipherStrings.decrypt("", ""));
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    public void reopenRenameDialog() {
        showRenameDialog();
    }

    public void resetIcon() {
        iconView.setImageResource(DrawableIds.ic_list_mode);
    }

    /**
     * Builds a new dialog on each call through DialogUtils.createDialog. The name is set before
     * the TextWatcher is attached, so the initial text causes no restyling. The OK listener set
     * after the watcher makes OK work from the start, and later edits turn it on or off.
     */
    protected void showRenameDialog() {
        View dialogView = LayoutInflater.from(activity).inflate(LayoutIds.dialog_rename, null, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setView(dialogView);
        final AlertDialog dialog = DialogUtils.createDialog(activity, builder);

        final EditText nameEditText = dialogView.findViewById(ViewIds.name);
        final TextView renameButton = dialogView.findViewById(ViewIds.dialog_button_ok);
        final TextView cancelButton = dialogView.findViewById(ViewIds.dialog_button_cancel);
        nameEditText.setText(currentName);
        GeneralUtils.showKeyboard(getContext(), nameEditText);

        nameEditText.setOnFocusChangeListener((v, hasFocus) -> setDialogSoftInputMode(dialog, v, hasFocus));
        nameEditText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(nameEditText, dialog, v, actionId, event));

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The name is trimmed before the check, so three spaces count as empty, which
                // greys OK and removes its click listener.
                String newName = s.toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    renameButton.setBackgroundResource(DrawableIds.bg_button_disabled);
                    renameButton.setOnClickListener(null);
                } else {
                    renameButton.setBackgroundResource(DrawableIds.bg_button_enabled);
                    renameButton.setOnClickListener(v -> onSubmitClicked(nameEditText, dialog, v));
                }
            }
        });

        renameButton.setOnClickListener(v -> onSubmitClicked(nameEditText, dialog, v));

        cancelButton.setOnClickListener(v -> dismissRenameDialog(dialog, v));

        // Clearing the field fires afterTextChanged with empty text, which disables OK.
        dialogView.findViewById(ViewIds.clear_name).setOnClickListener(v -> clearText(nameEditText, v));

        dialog.setOnShowListener(dialogInterface -> focusEditText(nameEditText, dialogInterface));

        dialog.setOnDismissListener(dialogInterface -> hideKeyboard(nameEditText, dialogInterface));

    }

    @Override
    public void initViews(AttributeSet attributeSet) {
        // With no context nothing is inflated, and every inherited view field stays unset.
        if (getContext() == null) return;
        inflate(getContext(), LayoutIds.drawer_rename_view, this);
        titleView = findViewById(ViewIds.title_region);
        iconView = findViewById(ViewIds.drawer_list_mode_icon);
        leftIcon = findViewById(ViewIds.drawer_downloading_icon);
        titleText = findViewById(ViewIds.drawer_title);
        subtitleText = findViewById(ViewIds.drawer_subtitle);
        hintText = findViewById(ViewIds.item_title);
        badgeIcon = findViewById(ViewIds.drawer_downloading_icon_mini);
        clearButton = findViewById(ViewIds.clear);
        clearButton.setOnClickListener(v -> onCancelClicked(v));
        rootView = findViewById(ViewIds.drawer_root_layout);
        renameVisibilityView = findViewById(ViewIds.drawer_rename_visibility);
        renameVisibilityView.setOnClickListener(v -> onCloseClicked(v));
    }

    @Override
    public void bindRecord(Record record, ArrayList<Record> grids, boolean canStartCab) {
        super.bindRecord(record, grids, canStartCab);
        // Hides the clear button after each bind, overriding whatever visibility super.bindRecord
        // gave it.
        clearButton.setVisibility(GONE);
    }

    @Override
    public void updateStatusIcon(int downloadStatus, boolean isComplete) {
        // Same status-to-icon mapping as the activity's snackbar: 3 paused, 2 failed, 4 completed,
        // 6 waiting, 7 queued, and anything else downloading.
        int iconId;
        switch (downloadStatus) {
            case 3:
                iconId = DrawableIds.ic_status_paused;
                break;
            case 2:
                iconId = DrawableIds.ic_status_failed;
                break;
            case 4:
                iconId = DrawableIds.ic_status_completed;
                break;
            case 6:
                iconId = DrawableIds.ic_status_waiting;
                break;
            case 7:
                iconId = DrawableIds.ic_status_queued;
                break;
            default:
                iconId = DrawableIds.ic_status_downloading;
        }
        leftIcon.setImageResource(iconId);
        // For a complete item only the left icon changes and the badge keeps its previous state.
        // Otherwise the badge is shown with the same icon, and mutate keeps its drawable state
        // apart from other uses of that resource.
        if (isComplete) return;
        badgeIcon.setVisibility(VISIBLE);
        badgeIcon.setImageResource(iconId);
        badgeIcon.getDrawable().mutate();
    }

    @Override
    protected String getInUseStr() {
        return activity.getString(ResourceIds.name_in_use);
    }

    @Override
    protected String getLoadingStr() {
        return activity.getString(ResourceIds.loading);
    }

    @Override
    protected String getRenameStr() {
        return activity.getString(ResourceIds.rename);
    }

    /**
     * Passes a View visibility constant straight to the icon, which is only bound once initViews
     * has run.
     */
    public void setRenameViewVisibility(int visibility) {
        renameVisibilityView.setVisibility(visibility);
    }
}
