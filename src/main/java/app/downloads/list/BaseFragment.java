/*
 * A base fragment that tracks two flags from lifecycle callbacks. stopped is set by onStop and
 * onSaveInstanceState and cleared by onStart and onResume. detached mirrors attach and detach.
 * isActive combines detached with the activity's presence and finishing state so that callers can
 * skip UI work.
 */
package app.downloads.list;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment
{
	private boolean stopped = false;
	private boolean detached;

	private void onResumeInternal()
	{
	}

	protected boolean isStopped()
	{
		return stopped;
	}

	public boolean isActive()
	{
		return !detached && getActivity() != null && !getActivity().isFinishing();
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		detached = false;
	}

	@Override
	public void onDetach()
	{
		detached = true;
		super.onDetach();
	}

	@Override
	public void onResume()
	{
		stopped = false;
		super.onResume();
		onResumeInternal();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		stopped = true;
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		stopped = false;
	}

	@Override
	public void onStop()
	{
		stopped = true;
		super.onStop();
	}
}
