/*
 * Keeps one bottom dialog at a time, showing a prompt card with two actions and an ad slot. show
 * creates a BaseFragment with the prompt layout, and its show listener binds the views. bindView
 * picks the icon and texts by PromptKind and attaches the interstitial manager to the ad
 * container. The action area reports a sampled event and calls onConfirm, while the dismiss area
 * calls onDismiss, and both close the dialog first. The showing flag blocks overlapping calls, and
 * refresh reattaches the ad while the dialog is visible.
 */
package app.dialog;

import app.ids.DrawableIds;
import app.ids.ViewIds;
import app.ids.LayoutIds;
import app.ids.CipherStrings;
import app.ids.ResourceIds;

import app.ads2.AdConfig;

import app.ads.InterstitialAdManager;

import basedialog.BaseFragment;

import app.util2.SettingsStore;
import app.util2.EventReporter;

import app.logging.ErrorLogger;

import app.prompt.PromptKind;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

// Shows a prompt card with an ad container in a bottom dialog
public class PromptDialogManager {

    /**
     * Created lazily by getInstance, so every caller shares the dialog state below.
     */
    private static PromptDialogManager instance;

    /**
     * Holds the fragment made by the latest show call; isShowing and dismiss act on it.
     */
    private BaseFragment dialogFragment;
    /**
     * Set in bindView and needed by refresh to reattach the ad, so it stays null until a dialog
     * has shown once.
     */
    private LinearLayout container;
    /**
     * Set by show before the fragment is shown. It is cleared by dismiss, by a failed show and by
     * resetShowing, and nothing here clears it when the fragment goes away in another way.
     */
    private boolean showing;

    private PromptDialogManager(){ }

    public static PromptDialogManager getInstance(){
        if(instance==null){
            instance = new PromptDialogManager();
        }
        return instance;
    }


    /**
     * Dismisses before calling onConfirm, so the listener runs with the dialog already closed. It
     * then reports one sampled event per prompt kind, and any kind outside the four cases reports
     * nothing.
     */
    private void onPrimaryClick(PromptListener listener, PromptKind type, FragmentActivity activity,View view) {
        dismiss();

        if (listener != null) {
            listener.onConfirm();
        }

        switch (type) {
            case FIRST:
                EventReporter.reportSampled(activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                break;
            case FOURTH:
                EventReporter.reportSampled(activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                break;
            case SECOND:
                EventReporter.reportSampled(activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                break;
            case THIRD:
                EventReporter.reportSampled(activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                break;
            default:
                break;
        }
    }

    /**
     * Lets the text view reuse its group's handler, so one handler runs whichever of the two is
     * tapped.
     */
    private static void clickGroup(ViewGroup primaryGroup,View view) { primaryGroup.performClick();}

    /**
     * Unlike onPrimaryClick, this reports no event.
     */
    private void onSecondaryClick( PromptListener listener,  View view) {
        dismiss();

        if (listener != null) {
            listener.onDismiss();
        }
    }

    private static void clickSecondaryGroup(ViewGroup secondaryGroup, View view){secondaryGroup.performClick();}

    /**
     * An abstract class rather than an interface, so onDismiss can default to doing nothing while
     * onConfirm must be implemented.
     */
    public abstract static class PromptListener {

        /**
         * Called when the action button is clicked.
         */
        public abstract void onConfirm();

        /**
         * Called when the dismiss button is clicked.
         */
        public void onDismiss() {
        }
    }



    /**
     * Fills the dialog's views for the given prompt kind.
     */
    private void bindView(FragmentActivity activity, PromptKind type, PromptListener listener, View view) {

        ViewGroup primaryGroup = view.findViewById(ViewIds.layoutDefault);
        ViewGroup secondaryGroup = view.findViewById(ViewIds.layoutAction);
        ViewGroup containerGroup = view.findViewById(ViewIds.layoutDismiss);
        View primaryGroup2 = view.findViewById(ViewIds.layoutAlternate);

        TextView btnPrimaryText = view.findViewById(ViewIds.tvAction);
        TextView btnSecondaryText = view.findViewById(ViewIds.tvDismiss);

        ImageView cardIcon = view.findViewById(ViewIds.ivCardIcon);
        TextView cardTitle = view.findViewById(ViewIds.tvTitle);
        TextView cardDesc = view.findViewById(ViewIds.tvDescription);
        ImageView btnSecondaryIcon = view.findViewById(ViewIds.ivActionIcon);

        // Privacy mode decides which of the two alternative layouts is visible; exactly one of
        // them is shown.
        if(SettingsStore.getInstance(activity).getPrivacyMode()){
            primaryGroup.setVisibility(View.GONE);
            primaryGroup2.setVisibility(View.VISIBLE);
        }else {
            primaryGroup.setVisibility(View.VISIBLE);
            primaryGroup2.setVisibility(View.GONE);
        }

        // In each of the four cases the description uses the same string as the button. SECOND and
        // THIRD share the action string, and SECOND and FOURTH share both icons.
        switch (type) {
            case FIRST:
                cardIcon.setImageResource(DrawableIds.icPromptFirst);
                cardTitle.setText(activity.getString(ResourceIds.promptTitleFirst));
                cardDesc.setText(activity.getString(ResourceIds.promptActionFirst));
                btnSecondaryIcon.setImageResource(DrawableIds.icPromptActionFirst);
                btnPrimaryText.setText(activity.getString(ResourceIds.promptActionFirst));
                break;

            case FOURTH:
                cardIcon.setImageResource(DrawableIds.icPromptShared);
                cardTitle.setText(activity.getString(ResourceIds.promptTitleFourth));
                cardDesc.setText(activity.getString(ResourceIds.promptActionFourth));
                btnSecondaryIcon.setImageResource(DrawableIds.icPromptActionShared);
                btnPrimaryText.setText(activity.getString(ResourceIds.promptActionFourth));
                break;

            case SECOND:
                cardIcon.setImageResource(DrawableIds.icPromptShared);
                cardTitle.setText(activity.getString(ResourceIds.promptTitleSecond));
                cardDesc.setText(activity.getString(ResourceIds.promptActionShared));
                btnSecondaryIcon.setImageResource(DrawableIds.icPromptActionShared);
                btnPrimaryText.setText(activity.getString(ResourceIds.promptActionShared));
                break;

            case THIRD:
                cardIcon.setImageResource(DrawableIds.icPromptThird);
                cardTitle.setText(activity.getString(ResourceIds.promptTitleThird));
                cardDesc.setText(activity.getString(ResourceIds.promptActionShared));
                btnSecondaryIcon.setImageResource(DrawableIds.icPromptActionThird);
                btnPrimaryText.setText(activity.getString(ResourceIds.promptActionShared));
                break;

            // Any other kind leaves the layout's own icon and texts in place.
            default:
                break;
        }

        // The texts forward their clicks to their groups
        secondaryGroup.setOnClickListener(v -> onPrimaryClick(listener, type, activity, v));
        // Tapping the action text clicks the layoutAction group, whose handler is onPrimaryClick.
        // In the same way, the dismiss text clicks layoutDismiss, whose handler is
        // onSecondaryClick.
        btnPrimaryText.setOnClickListener(v -> clickGroup(secondaryGroup, v));

        containerGroup.setOnClickListener(v -> onSecondaryClick(listener, v));
        btnSecondaryText.setOnClickListener(v -> clickSecondaryGroup(containerGroup, v));

        // Stored in the field so refresh can attach the ad again later.
        container = view.findViewById(ViewIds.adContainer);
        if(AdConfig.shouldShowRewarded(activity)){
            container.setBackgroundResource(DrawableIds.bgAdContainer);
        }
        // Setting even a null listener marks the card clickable, so taps on the card are consumed
        // there and do not reach the views behind it.
        view.findViewById(ViewIds.layoutCard).setOnClickListener(null);
        InterstitialAdManager.getInstance().attach(activity, container);
    }

    /**
     * Clears only the flag and leaves the fragment alone; after this, show builds a new dialog
     * even if the old one is still up.
     */
    public void resetShowing(){
        this.showing = false;
    }

    /**
     * Does nothing when the fragment is neither visible nor resumed, and in that case the showing
     * flag is left as it is.
     */
    public void dismiss(){
        if(isShowing()){
            dialogFragment.dismissAllowingStateLoss();
            showing = false;
        }
    }

    public boolean isShowing() {
        // False until show has created a fragment.
        return dialogFragment!=null && (dialogFragment.isVisible() || dialogFragment.isResumed());
    }

    /**
     * Shows the prompt; returns false only if showing it failed.
     */
    public synchronized boolean  show(FragmentActivity activity, PromptKind promptKind, PromptListener promptListener) {
        // Returns true without showing anything new when a dialog is already showing or the
        // activity is finishing, so false means only that the show call threw.
        if(showing || activity.isFinishing()) return true;
        showing = true;
        // Each call creates a new fragment and replaces the previous reference.
        dialogFragment = BaseFragment.create(activity.getSupportFragmentManager());
        dialogFragment.setLayoutRes(LayoutIds.dialogPrompt);
        dialogFragment.setDimAmount(0.4f);
        // Views are bound only once the fragment hands over its view, so bindView runs later, not
        // during this call.
        dialogFragment.setOnShowListener(view -> bindView(activity,promptKind, promptListener,view));

        try {
            dialogFragment.show();
            // The shown event is reported only after show returns without throwing, and a kind
            // outside the four cases reports nothing.
            switch (promptKind) {
                case FIRST:
                    EventReporter.reportSampled(activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                    break;
                case FOURTH:
                    EventReporter.reportSampled(activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                    break;
                case SECOND:
                    EventReporter.reportSampled(activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                    break;
                case THIRD:
                    EventReporter.reportSampled(activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                    break;
            }
            return true;
        } catch (Exception ex){
            ex.printStackTrace();
            ErrorLogger.getInstance().logException(activity, ex);
            // Clearing the flag lets a later call try again.
            showing = false;
            return false;
        }
    }

    /**
     * Does nothing before the first bind or while the dialog is not showing.
     */
    public void refresh(Activity act) {
        if(this.container!=null && isShowing()){
            InterstitialAdManager.getInstance().attach(act, container);
        }
    }
}
