/*
 * Receives the result of an AccountVerifier request started by AccountFragment and turns it into a
 * dialog on the fragment's activity. Each callback checks that the fragment is still active and
 * then moves to the UI thread. There the helper dismisses the fragment's shared progress dialog
 * and checks again before it builds the dialog. A failure shows either a plain acknowledgement or
 * a retry that restarts sign-in, and a finished run shows a dialog whose button goes back.
 */
package app.downloads.list;

import app.ids.ResourceIds;

import account.AccountVerifier;

import androidx.appcompat.app.AlertDialog;

import app.util2.DialogUtils;

class AccountCallback implements AccountVerifier.Callback
{
	final AccountFragment fragment;

	AccountCallback(AccountFragment fragment)
	{
		this.fragment = fragment;
	}

	/**
	 * The flag picks the email-specific texts and makes the positive button a plain OK.
	 * RetryListener gets the same flag and acts only when it is false.
	 */
	private void showRetryDialog(boolean isErrorEmail)
	{
		if (fragment.progressDialog != null)
		{
			fragment.progressDialog.dismiss();
		}
		if (!fragment.isActive())
		{
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity()).setTitle(isErrorEmail ? ResourceIds.failed_title_email : ResourceIds.failed_title).setMessage(isErrorEmail ? ResourceIds.failed_message_email : ResourceIds.failed_message).setPositiveButton(isErrorEmail ? ResourceIds.ok : ResourceIds.retry, new RetryListener(AccountCallback.this, isErrorEmail));
		DialogUtils.buildDialog(fragment.getActivity(), builder, true);
	}

	private void showExitDialog(boolean isValid)
	{
		if (fragment.progressDialog != null)
		{
			fragment.progressDialog.dismiss();
		}
		if (!fragment.isActive())
		{
			return;
		}
		// The dialog is not cancelable, so the only way out is the OK button, which presses back
		// through BackPressListener.
		AlertDialog alertDialog = new AlertDialog.Builder(fragment.getActivity()).setTitle(isValid ? ResourceIds.finished_title_valid : ResourceIds.finished_title).setMessage(isValid ? ResourceIds.finished_message_valid : ResourceIds.finished_message).setCancelable(false).setPositiveButton(ResourceIds.ok, new BackPressListener(AccountCallback.this)).create();
		alertDialog.setOnShowListener(new ButtonColorListener(AccountCallback.this, alertDialog));
		DialogUtils.showDialogWithBackground(fragment.getActivity(), alertDialog, true);
	}

	@Override
	public void onFailed(boolean isErrorEmail)
	{
		if (fragment.isActive())
		{
			fragment.getActivity().runOnUiThread(() -> showRetryDialog(isErrorEmail));
		}
	}

	@Override
	public void onFinished(boolean isValid)
	{
		if (fragment.isActive())
		{
			fragment.getActivity().runOnUiThread(() -> showExitDialog(isValid));
		}
	}
}
