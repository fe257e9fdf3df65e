/*
 * Handles the failure dialog's button. For non-email failures it restarts sign-in with a forced
 * account pick, and for email failures the click does nothing more.
 */
package app.downloads.list;

import android.content.DialogInterface;

class RetryListener implements DialogInterface.OnClickListener
{
	final AccountCallback callback;
	final boolean retry;

	RetryListener(AccountCallback callback, boolean retry)
	{
		this.callback = callback;
		this.retry = retry;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (!retry)
		{
			callback.fragment.startSignIn(true);
		}
	}
}
