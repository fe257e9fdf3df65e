/*
 * Shows one shared prompt dialog with a message, negative and positive buttons, and an ad
 * container, built on BaseFragment. Both buttons send a sampled event report and dismiss. The
 * positive one then runs the ActionCallback passed to show(). show() returns whether a prompt is,
 * or already was, on screen, and sends a report when a new one appears. refresh() attaches the ad
 * view again while the prompt is showing.
 */
package app.dialog;

import app.ads.AdViewManager;
import basedialog.BaseFragment;
import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.logging.ErrorLogger;
import app.util2.EventReporter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public class PromptDialog {

	private static PromptDialog instance;

	private LinearLayout container;
	private BaseFragment dialog;

	private PromptDialog() {

	}

	public static PromptDialog getInstance() {
		if (instance == null) instance = new PromptDialog();
		return instance;
	}

	private void onNegativeClick(FragmentActivity activity, View v) {
		// Reports before dismissing; no callback runs for this button.
		EventReporter.reportSampled(activity, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
		dismiss();
	}

	private void onPositiveClick(FragmentActivity activity, ActionCallback actionCallback, View v) {
		EventReporter.reportSampled(activity, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
		dismiss();
		// The callback runs after dismissal and only for the positive button; null is allowed.
		if (actionCallback != null) actionCallback.onAction();
	}

	private void bindView(String message, FragmentActivity activity, final ActionCallback actionCallback, View v) {
		container = v.findViewById(ViewIds.ad_container);
		TextView tv_content = v.findViewById(ViewIds.tv_content);
		tv_content.setText(message);

		v.findViewById(ViewIds.btn_negative).setOnClickListener(view -> onNegativeClick(activity, view));
		v.findViewById(ViewIds.btn_positive).setOnClickListener(view -> onPositiveClick(activity, actionCallback, view));
		// Removes any click listener from the content layout.
		v.findViewById(ViewIds.layout_content).setOnClickListener(null);

		AdViewManager.getInstance().attach(activity, container);
	}

	public void dismiss(){
		if (isShowing()) dialog.dismissAllowingStateLoss();
	}

	public boolean isShowing(){
		return dialog != null && (dialog.isVisible() || dialog.isResumed());
	}

	public boolean show(FragmentActivity activity, String message, final ActionCallback actionCallback) {
		// A prompt already showing counts as success; the new message and callback are not
		// applied.
		if (isShowing()) return true;
		dialog = BaseFragment.create(activity.getSupportFragmentManager());
		dialog.setLayoutRes(LayoutIds.dialog_prompt);
		dialog.setDimAmount(0.4f);
		dialog.setOnShowListener( view-> {
			bindView(message, activity, actionCallback, view);
		});
		try {
			dialog.show();
			// The shown event is reported only when show() returns without throwing.
			EventReporter.reportSampled(activity, CipherStrings.decrypt("",""), CipherStrings.decrypt("",""));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorLogger.getInstance().logException(activity, e);
		}
		// Reached only when show() threw.
		return false;
	}

	/**
	 * Does nothing before the first bind or while hidden.
	 */
	public void refresh(Activity activity) {
		if (container == null) return;
		if (isShowing()) {
			AdViewManager.getInstance().attach(activity, container);
		}
	}

	public interface ActionCallback {
		void onAction();
	}
}
