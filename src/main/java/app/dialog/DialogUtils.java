/*
 * Builds simple AlertDialogs from inflated layouts: a titled list of selectable options, and a
 * text input with a positive button. Both hand their builder to DialogHelper.createDialog. List
 * rows map one-to-one, in order, to the enabled DialogOption entries. Each entry carries a title
 * resource and the action to run when selected.
 */
package app.dialog;

import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.util2.DialogHelper;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {

	public static void showListDialogRes(Activity activity, int titleRes,
										 DialogOption... options) {
		// Resolves the title resource to a string and delegates.
		showListDialog(activity, activity.getString(titleRes), options);
	}

	public static void showListDialog(Activity activity, String title,
									  DialogOption... options) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = LayoutInflater.from(activity).inflate(LayoutIds.dialog_list, null);
		TextView tv_title = view.findViewById(ViewIds.tv_dialog_title);
		ListView listView = view.findViewById(ViewIds.lv_options);
		final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
		// Only enabled options are kept, so adapter positions index this list and not the varargs
		// array; e.g. options A (disabled), B, C give B at row 0 and C at row 1.
		final List<DialogOption> enabledOptions = new ArrayList<>(1);
		for (final DialogOption option : options) {
			if (option.isEnabled()) enabledOptions.add(option);
		}
		for (final DialogOption option : enabledOptions) {
			adapter.add(activity.getString(option.getTitleRes()));
		}
		// A null or empty title leaves whatever text the layout sets.
		if (!TextUtils.isEmpty(title)) tv_title.setText(title);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		builder.setView(view);
		// The item listener is attached after the dialog exists so the handler can dismiss it.
		final AlertDialog dialog = DialogHelper.createDialog(activity, builder);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The option's action runs before the dialog is dismissed.
				enabledOptions.get(i).onSelected();
				dialog.dismiss();
			}
		});
	}

	public static void showTextInputDialog(Activity activity, int titleRes, int hintRes, String
		defaultText, int textRes, final TextInputCallback callback) {
		View v = LayoutInflater.from(activity).inflate(LayoutIds.dialog_text_input, null);
		final EditText input = v.findViewById(ViewIds.et_input);
		// hintRes is a string resource id, resolved by setHint(int).
		input.setHint(hintRes);
		// With a null default the field starts empty; otherwise it is prefilled.
		if (defaultText != null) input.setText(defaultText);
		DialogHelper.createDialog(activity,
			new AlertDialog.Builder(activity).setTitle(titleRes)
				.setView(v).setPositiveButton(textRes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads the field only when the positive button is pressed and passes the
						// text as typed, possibly empty; callback is called without a null check,
						// so it must be non-null.
						callback.onInput(input.getText().toString());
					}
				}));
	}

	public interface TextInputCallback {
		void onInput(String text);
	}

	/**
	 * Subclasses supply onSelected; enabled defaults to true and can be set otherwise only through
	 * the package-private constructor.
	 */
	public static abstract class DialogOption {
		private final int titleRes;
		private boolean   enabled = true;

		protected DialogOption(int titleRes) {
			this.titleRes = titleRes;
		}

		DialogOption(int titleRes, boolean enabled) {
			this(titleRes);
			this.enabled = enabled;
		}

		/**
		 * Private, yet readable by DialogUtils because it is the enclosing class.
		 */
		private int getTitleRes() {
			return titleRes;
		}

		private boolean isEnabled() {
			return enabled;
		}

		public abstract void onSelected();
	}
}
