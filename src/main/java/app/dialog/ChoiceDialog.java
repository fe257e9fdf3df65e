/*
 * Shows a single app-wide choice dialog built on BaseFragment, with a confirm button, a secondary
 * button and a banner ad container, and sends an event report for each outcome. show() stores the
 * listener and creates the fragment. The views are wired only when the fragment's show listener
 * fires, so container and the button handlers exist only after that point. onDismissed reports
 * only while confirmed is false, and both button handlers set it to true before dismissing.
 */
package app.dialog;

import app.ads.BannerAdManager2;
import app.ads2.AdConfig;
import app.listener.ConfirmListener;
import basedialog.BaseFragment;
import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.logging.ErrorLogger;
import app.util2.EventReporter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

public class ChoiceDialog {

	/**
	 * Shared instance, created on the first getInstance call; the check-then-create has no
	 * locking.
	 */
	private static ChoiceDialog instance;

	private BaseFragment fragment;
	private LinearLayout container;
	private ConfirmListener callback;
	/**
	 * Set by either button handler so onDismissed skips its report; this class never sets it back
	 * to false.
	 */
	private boolean confirmed = false;

	private ChoiceDialog() {

	}

	private void dismiss(){
		// dismissAllowingStateLoss avoids an IllegalStateException if the host activity has
		// already saved its state; the guard skips a fragment that is neither visible nor resumed.
		if (isShowing()) fragment.dismissAllowingStateLoss();
	}

	public static ChoiceDialog getInstance() {
		if (instance == null) instance = new ChoiceDialog();
		return instance;
	}

	// ---- Click listeners ----

	private static void onCancelClick(View v) {}

	/**
	 * The flag is set first so that the dismiss listener, whenever it runs, sees a button choice
	 * and sends no dismissal report; the caller's onConfirm and the direct report follow.
	 */
	private void onConfirmClick(FragmentActivity activity, View v) {
		confirmed = true;
		dismiss();
		if (callback != null) callback.onConfirm();
		EventReporter.reportDirect(activity, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
	}

	/**
	 * Same sequence as onConfirmClick, but it calls the listener's onCancel.
	 */
	private void onSecondaryClick(FragmentActivity activity, View v) {
		confirmed = true;
		dismiss();
		if (callback != null) callback.onCancel();
		EventReporter.reportDirect(activity, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
	}

	/**
	 * Runs on any dismissal of the underlying Dialog and reports only when no button handler ran
	 * first.
	 */
	private void onDismissed(FragmentActivity activity, DialogInterface dialog) {
		if (!confirmed) {
			EventReporter.reportDirect(activity, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
		}
	}

	// ---- View binding ----

	private void bindView(FragmentActivity activity, View v) {
		// Kept in a field so that refresh() can attach the banner to it again later.
		container = v.findViewById(ViewIds.ad_container);
		// The background drawable is applied only when AdConfig.shouldShowRewarded is true for
		// this activity.
		if (AdConfig.shouldShowRewarded(activity)) {
			container.setBackgroundResource(DrawableIds.bg_ad_container);
		}
		BannerAdManager2.getInstance().attach(activity, container);
		// Any click listener makes the view clickable, so taps on the content area are consumed
		// and have no effect.
		v.findViewById(ViewIds.layout_content).setOnClickListener(ChoiceDialog::onCancelClick);
		v.findViewById(ViewIds.btn_confirm).setOnClickListener(view -> onConfirmClick(activity, view));
		v.findViewById(ViewIds.btn_secondary).setOnClickListener(view -> onSecondaryClick(activity, view));
		// When getDialog() is null, no dismiss listener is set and dismissals go unreported.
		if (fragment.getDialog() != null) {
			fragment.getDialog().setOnDismissListener(dialog -> onDismissed(activity, dialog));
		}
	}

	// ---- Public API ----

	public boolean isShowing() {
		// False before the first show(); afterwards it tracks whether the fragment is visible or
		// resumed.
		return fragment != null && (fragment.isVisible() || fragment.isResumed());
	}

	/**
	 * If a dialog is already up, this returns early and the new callback is never stored.
	 */
	public void show(FragmentActivity activity, ConfirmListener choiceCallback) {
		if (isShowing()) return;
		this.callback = choiceCallback;
		fragment = BaseFragment.create(activity.getSupportFragmentManager());
		fragment.setLayoutRes(LayoutIds.dialog_choice);
		fragment.setDimAmount(0.4f);
		// The show listener receives the inflated root view, which bindView needs to find its
		// children.
		fragment.setOnShowListener(v -> bindView(activity, v));
		// Exceptions from show() are printed and passed to ErrorLogger, not rethrown.
		try {
			fragment.show();
		} catch (Exception e) {
			e.printStackTrace();
			ErrorLogger.getInstance().logException(activity, e);
		}
	}

	/**
	 * Does nothing before the first bind or while hidden; otherwise it attaches the banner to the
	 * last bound container again.
	 */
	public void refresh(Activity activity) {
		if (container == null) return;
		if (isShowing()) BannerAdManager2.getInstance().attach(activity, container);
	}
}
