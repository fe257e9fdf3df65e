/*
 * Shows one shared message dialog with an OK button and an ad container, built on BaseFragment.
 * show() configures the fragment and defers view binding to its show listener. refresh() attaches
 * the ad view again while the dialog is up. The cancelable flag goes to the fragment and also
 * decides whether OK gets a listener.
 */
package app.dialog;

import app.ads.AdViewManager;
import basedialog.BaseFragment;
import app.ids.LayoutIds;
import app.ids.ViewIds;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public class InfoDialog {

	private static InfoDialog instance;

	private BaseFragment fragment;
	private LinearLayout container;

	private InfoDialog() {

	}

	private void onOkClick(View view) {
		dismiss();
	}

	public static InfoDialog getInstance(){
		if (instance == null) instance = new InfoDialog();
		return instance;
	}

	private void bindView(String message, boolean cancelable, FragmentActivity activity, View v) {
		TextView tv_info = v.findViewById(ViewIds.tv_info);
		tv_info.setText(message);

		container = v.findViewById(ViewIds.ad_container);
		// When cancelable is false the OK button gets a null listener, so tapping it does not
		// dismiss.
		v.findViewById(ViewIds.btn_ok).setOnClickListener(cancelable ? this::onOkClick : null);

		AdViewManager.getInstance().attach(activity, container);
	}

	public void dismiss() {
		// Guarded so a fragment that is not visible or resumed is not dismissed.
		if (isShowing()) fragment.dismissAllowingStateLoss();
	}

	public boolean isShowing() {
		return fragment != null && (fragment.isVisible() || fragment.isResumed());
	}

	public void show(FragmentActivity activity, String message, boolean cancelable) {
		// A call while already showing is ignored, along with its message.
		if (isShowing()) return;
		fragment = BaseFragment.create(activity.getSupportFragmentManager());
		fragment.setLayoutRes(LayoutIds.dialog_info);
		fragment.setDimAmount(0.4f);
		fragment.setCancelable(cancelable);
		fragment.setOnShowListener( view-> bindView(message, cancelable, activity, view));
		// Failures in show() are only printed to the stack trace and swallowed.
		try {
			fragment.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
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
}
