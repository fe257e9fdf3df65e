package app.dialog;

import app.ads.AdBannerHelper;
import app.fragment.BaseFragment;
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
		v.findViewById(ViewIds.btn_ok).setOnClickListener(cancelable ? this::onOkClick : null);

		AdBannerHelper.banner.showBanner(activity, container);
	}

	public void dismiss() {
		if (isShowing()) fragment.dismissAllowingStateLoss();
	}

	public boolean isShowing() {
		return fragment != null && (fragment.isVisible() || fragment.isResumed());
	}

	public void show(FragmentActivity activity, String message, boolean cancelable) {
		if (isShowing()) return;
		fragment = BaseFragment.newInstance(activity.getSupportFragmentManager());
		fragment.setLayoutId(LayoutIds.dialog_info);
		fragment.setDimAmount(0.4f);
		fragment.setCancelable(cancelable);
		fragment.setViewBinder( view-> bindView(message, cancelable, activity, view));
		try {
			fragment.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refresh(Activity activity) {
		if (container == null) return;
		if (isShowing()) {
			AdBannerHelper.banner.showBanner(activity, container);
		}
	}
}
