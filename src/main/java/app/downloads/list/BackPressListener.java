/*
 * Handles the finish dialog's button by pressing back on the fragment's activity, but not once the
 * fragment is stopped.
 */
package app.downloads.list;

import android.content.DialogInterface;

class BackPressListener implements DialogInterface.OnClickListener
{
	final AccountCallback callback;

	BackPressListener(AccountCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (!callback.fragment.isStopped())
		{
			callback.fragment.getActivity().onBackPressed();
		}
	}
}
