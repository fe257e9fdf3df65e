/*
 * Collects and checks an email-like value in one of three modes read from the arguments. Mode 0
 * compares the typed text with the source tag stored in AppConfig. On a match it starts a remote
 * verification, and AccountCallback reports the result through the shared progressDialog field.
 * Modes 1 and 2 run two steps: enter a valid address, then type it again to confirm. The confirm
 * step is skipped when the entry matches an address from the system account chooser. Keyboard and
 * menu submissions both go through submit, and the step field decides which menu action
 * onPrepareOptionsMenu shows.
 */
package app.downloads.list;

import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.MenuRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import account.AccountLauncher;
import account.AccountVerifier;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.logging.ErrorLogger;

import app.screen.FragmentHostActivity;

import app.util2.AppConfig;
import app.util2.EventReporter;
import app.util2.GeneralUtils;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;

public class AccountFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher
{
	private static final String ARG_MODE = CipherStrings.decrypt("", "");
	private static final String ARG_VALUE = CipherStrings.decrypt("", "");

	private View firstButton, accountButton;
	private TextInputLayout inputLayout;
	private TextView hintView, titleView;
	private EditText inputField;

	/**
	 * Holds 0, 1 or 2 from the arguments and stays 0 when no arguments were set.
	 */
	private int mode;
	/**
	 * Is 0 while the address is entered and 1 while it is confirmed; onCreateView resets it to 0
	 * each time the view is rebuilt.
	 */
	private int step;
	/**
	 * Holds the value passed to newInstance, which is shown in the mode 1 and 2 hint and stored as
	 * the signature on success.
	 */
	private String savedValue;
	/**
	 * Holds the tag typed in mode 0, or the address typed in the first step, which later input is
	 * compared against and which is saved as the source tag.
	 */
	private String enteredValue;
	/**
	 * Holds the addresses offered by the account chooser; entering one of them finishes without
	 * the confirmation step.
	 */
	private List<String> suggestions;
	/**
	 * Created lazily and reused across verification attempts; it is package-visible so
	 * AccountCallback can dismiss it.
	 */
	ProgressDialog progressDialog;

	/**
	 * Only the first suggestion is filled in, and an empty or absent list leaves the field
	 * unchanged.
	 */
	private void fillSuggestion()
	{
		if (suggestions != null && !suggestions.isEmpty())
		{
			inputField.setText(suggestions.get(0));
		}
	}

	private static boolean isValidEmail(String input)
	{
		// Null or empty input is rejected before the platform email pattern is applied.
		if (!TextUtils.isEmpty(input) && Patterns.EMAIL_ADDRESS.matcher(input).matches())
		{
			return true;
		}
		return false;
	}

	/**
	 * Called by the first button with false and by RetryListener with true; the flag picks one of
	 * two values for AccountLauncher and is also passed on unchanged.
	 */
	final void startSignIn(boolean forceAccountPickup)
	{
		String sourceTag = AppConfig.getInstance(getContext()).getSourceTag();
		String signature = AppConfig.getInstance(getContext()).getSignature();
		AccountLauncher.launch(getActivity(), forceAccountPickup ? (CipherStrings.decrypt("", "")) : (CipherStrings.decrypt("", "")), sourceTag, signature, forceAccountPickup);
	}

	private void submit()
	{
		if (!isActive())
		{
			return;
		}
		switch (mode)
		{
			case 0 :
				enteredValue = inputField.getText().toString();
				if (TextUtils.equals(enteredValue, AppConfig.getInstance(getContext()).getSourceTag()))
				{
					requestVerification();
				}
				else
				{
					inputLayout.setErrorEnabled(true);
					inputLayout.setError(getString(ResourceIds.error_not_matching));
					firstButton.setVisibility(View.VISIBLE);
				}
				break;
			case 1 :
			case 2 :
				if (step == 0)
				{
					// A suggestion comes from the system account chooser, so it is accepted
					// without the format check or confirmation.
					if (suggestions != null && !suggestions.isEmpty())
					{
						String entered = inputField.getText().toString();
						if (suggestions.contains(entered))
						{
							enteredValue = entered;
							finishWithResult();
							// This leaves the switch, so the typed text is not validated again as
							// a new address.
							break;
						}
					}
					enteredValue = inputField.getText().toString();
					if (!isValidEmail(enteredValue))
					{
						inputLayout.setErrorEnabled(true);
						inputLayout.setError(getString(ResourceIds.error_invalid_email));
					}
					else
					{
						// Advancing the step and clearing the field turn the same input into the
						// confirmation box, and invalidating the menu lets onPrepareOptionsMenu
						// swap Next for Confirm.
						step = 1;
						if (accountButton.getVisibility() == View.VISIBLE)
						{
							accountButton.setVisibility(View.GONE);
						}
						hintView.setVisibility(View.GONE);
						titleView.setText(ResourceIds.confirm_email);
						inputField.setText("");
						getActivity().invalidateOptionsMenu();
					}
				}
				else
				{
					if (TextUtils.equals(inputField.getText().toString(), enteredValue))
					{
						finishWithResult();
					}
					else
					{
						inputLayout.setErrorEnabled(true);
						inputLayout.setError(getString(ResourceIds.error_not_matching));
					}
				}
				break;
		}
	}

	private void focusInput()
	{
		// Any error while focusing or showing the keyboard is printed and logged rather than
		// propagated out of the posted task.
		try
		{
			inputField.requestFocus();
			toggleKeyboard(true, inputField);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			ErrorLogger.getInstance().logException(getContext(), exception);
		}
	}

	/**
	 * Puts mode and value in the fragment arguments, and onCreate reads them back from there.
	 */
	public static AccountFragment newInstance(int mode, String value)
	{
		AccountFragment fragment = new AccountFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_MODE, mode);
		args.putSerializable(ARG_VALUE, value);
		fragment.setArguments(args);
		return fragment;
	}

	private void requestVerification()
	{
		toggleKeyboard(false, inputField);
		// The dialog is built once and shown again on later attempts; it cannot be cancelled, so
		// it stays until AccountCallback dismisses it.
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getString(ResourceIds.progress_message) + CipherStrings.decrypt("", ""));
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
		}
		progressDialog.show();
		// A host other than FragmentHostActivity contributes an empty title to the request.
		String screenTitle = getActivity() instanceof FragmentHostActivity ? ((FragmentHostActivity) getActivity()).getScreenTitle() : "";
		// The result arrives later through an AccountCallback that holds this fragment.
		AccountVerifier.verify(screenTitle, enteredValue, AppConfig.getInstance(getContext()).getSignature(), getResources().getConfiguration().locale, new AccountCallback(this));
	}

	private void finishWithResult()
	{
		toggleKeyboard(false, inputField);
		// Persists savedValue as the signature and the entered value as the source tag, then saves
		// the settings before the activity closes.
		AppConfig.getInstance(getContext()).setSignature(savedValue);
		AppConfig.getInstance(getContext()).setSourceTag(enteredValue);
		AppConfig.getInstance(getContext()).saveSettings(getContext());
		getActivity().finish();
		// finish only schedules the close, so the host is still used below to start its item class
		// with an extra flag.
		if (getActivity() instanceof FragmentHostActivity)
		{
			Intent homeIntent = new Intent(getActivity(), ((FragmentHostActivity) getActivity()).getItemClass());
			homeIntent.putExtra(CipherStrings.decrypt("", ""), true);
			startActivity(homeIntent);
		}
		// Mode 2 shows a saved message through the host. Mode 1 reports one event, plus another
		// when SplashActivity marks a first launch. Mode 0 does neither.
		if (mode == 2)
		{
			if (getActivity() instanceof FragmentHostActivity)
			{
				((FragmentHostActivity) getActivity()).showMessage(ResourceIds.saved_message, Toast.LENGTH_SHORT);
			}
		}
		else if (mode == 1)
		{
			if (SplashActivity.firstLaunch)
			{
				EventReporter.reportDirect(getContext(), CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
			}
			EventReporter.reportDirect(getContext(), CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
		}
	}

	private void toggleKeyboard(boolean show, View inputField)
	{
		// Showing the keyboard needs the view itself, while hiding it needs the view's window
		// token.
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(CipherStrings.decrypt("", ""));
		if (show)
		{
			inputManager.showSoftInput(inputField, 0);
		}
		else
		{
			inputManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
		}
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Any edit clears the error left by the last submit.
		inputLayout.setError(null);
		inputLayout.setErrorEnabled(false);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result of the account chooser started in onClick
		if (requestCode == 33651)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				String account = data.getStringExtra(CipherStrings.decrypt("", ""));
				// If the picked account fails the email check, all account emails that
				// GeneralUtils finds become the suggestions, and the first is filled in.
				if (isValidEmail(account))
				{
					suggestions = Collections.singletonList(account);
				}
				else
				{
					suggestions = GeneralUtils.getAccountEmails(getContext());
				}
				fillSuggestion();
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (!isActive())
		{
			return;
		}
		// The first button starts sign-in without forcing the picker. The account button opens the
		// system chooser, whose result returns to onActivityResult under the same request code.
		if (v.getId() == ViewIds.btn_first)
		{
			startSignIn(false);
		}
		else if (v.getId() == ViewIds.btn_account)
		{
			startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")}, null, null, null, null), 33651);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null)
		{
			mode = args.getInt(ARG_MODE);
			savedValue = args.getString(ARG_VALUE);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		if (menu != null)
		{
			// Clearing first stops items already in the menu from being doubled by the inflate.
			menu.clear();
		}
		inflater.inflate(MenuRes.menu_account, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(LayoutIds.fragment_account, container, false);
		step = 0;
		hintView = rootView.findViewById(ViewIds.tv_hint);
		titleView = rootView.findViewById(ViewIds.tv_title);
		inputLayout = rootView.findViewById(ViewIds.input_layout);
		inputField = rootView.findViewById(ViewIds.et_input);
		firstButton = rootView.findViewById(ViewIds.btn_first);
		accountButton = rootView.findViewById(ViewIds.btn_account);
		// Only mode 1 offers the account chooser button, and submit hides it again once the
		// address step is passed.
		if (mode == 1)
		{
			accountButton.setVisibility(View.VISIBLE);
		}
		accountButton.setOnClickListener(this);
		firstButton.setOnClickListener(this);
		inputField.setOnEditorActionListener(this);
		inputField.addTextChangedListener(this);
		// The cast requires an AppCompatActivity host that has a support action bar.
		ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		supportActionBar.setDisplayHomeAsUpEnabled(true);
		supportActionBar.setDisplayShowTitleEnabled(true);
		supportActionBar.setHomeAsUpIndicator(DrawableIds.ic_back);
		supportActionBar.setSubtitle(null);
		switch (mode)
		{
			case 0 :
				titleView.setText(ResourceIds.verify_email);
				supportActionBar.setTitle(ResourceIds.title_verify);
				break;
			case 1 :
			case 2 :
				titleView.setText(ResourceIds.enter_email);
				String hintFormat = CipherStrings.decrypt("", "");
				// The hint puts savedValue, formatted in the English locale, into an HTML string
				// resource.
				hintView.setText(Html.fromHtml(getString(ResourceIds.email_hint, String.format(Locale.ENGLISH, hintFormat, savedValue))));
				hintView.setVisibility(View.VISIBLE);
				supportActionBar.setTitle(ResourceIds.title_email);
				break;
		}
		this.setHasOptionsMenu(true);
		return rootView;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Both Done and Next from the keyboard submit, and returning true consumes the action.
		// Outside portrait the keyboard is hidden first.
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
		{
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
			{
				toggleKeyboard(false, inputField);
			}
			submit();
			return true;
		}
		return false;
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Hiding the fragment also hides the keyboard.
		if (hidden)
		{
			toggleKeyboard(false, inputField);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (!isActive())
		{
			return false;
		}
		if (item.getItemId() == android.R.id.home)
		{
			// Back is pressed only when the fragment is not stopped, and isStopped turns true once
			// the fragment stops or saves its state.
			if (!isStopped())
			{
				toggleKeyboard(false, inputField);
				getActivity().onBackPressed();
			}
		}
		else if (item.getItemId() == ViewIds.action_next || item.getItemId() == ViewIds.action_confirm || item.getItemId() == ViewIds.action_done)
		{
			submit();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		MenuItem mnListFilter = menu.findItem(ViewIds.action_confirm);
		MenuItem mnListSelectAll = menu.findItem(ViewIds.action_next);
		MenuItem mnAll = menu.findItem(ViewIds.action_done);
		// Mode 0 shows only Done. Other modes show Next at step 0 and Confirm after it, never
		// Done. Any missing item is skipped.
		if (mode == 0)
		{
			if (mnListFilter != null)
			{
				mnListFilter.setVisible(false);
			}
			if (mnListSelectAll != null)
			{
				mnListSelectAll.setVisible(false);
			}
			if (mnAll != null)
			{
				mnAll.setVisible(true);
			}
		}
		else
		{
			if (step > 0)
			{
				if (mnListFilter != null)
				{
					mnListFilter.setVisible(true);
				}
				if (mnListSelectAll != null)
				{
					mnListSelectAll.setVisible(false);
				}
			}
			else
			{
				if (mnListFilter != null)
				{
					mnListFilter.setVisible(false);
				}
				if (mnListSelectAll != null)
				{
					mnListSelectAll.setVisible(true);
				}
			}
			if (mnAll != null)
			{
				mnAll.setVisible(false);
			}
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Posting makes focusing run after view creation has finished rather than during it.
		inputField.post(this::focusInput);
	}
}
