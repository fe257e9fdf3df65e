/*
 * Recolors the dialog's positive button, which is the platform's -1 constant, when the dialog
 * shows. The color comes from the fragment's resources.
 */
package app.downloads.list;

import app.ids.ColorIds;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

class ButtonColorListener implements DialogInterface.OnShowListener
{
	final AccountCallback callback;
	final AlertDialog dialog;

	ButtonColorListener(AccountCallback callback, AlertDialog dialog)
	{
		this.callback = callback;
		this.dialog = dialog;
	}

	@Override
	public void onShow(DialogInterface dialogInterface)
	{
		dialog.getButton(-1).setTextColor(callback.fragment.getResources().getColor(ColorIds.dialog_button));
	}
}
