/*
 * Shows a four-digit keypad that checks, sets up or forwards a passcode, with the behaviour chosen
 * by an integer mode read from the arguments bundle. Keypad taps go through onClick into
 * inputDigit, which fills a shared StringBuilder, redraws the dot indicators and calls
 * verifyPasscode once four digits are in. verifyPasscode either compares the entry with the
 * signature held by AppConfig or hands it to AccountFragment. The step and failedAttempts fields
 * carry a multi-entry flow across these calls. onCreate must run before onCreateView so that the
 * mode and the buffer exist, and onStart and configuration changes switch the panels between a
 * vertical and a horizontal layout.
 */
package app.downloads.list;

import app.ids.CipherStrings;
import app.ids.Dimens;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.screen.FragmentHostActivity;
import app.util2.AppConfig;
import app.util2.UrlUtils;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Implements OnClickListener itself, so one handler serves the eleven keypad buttons and the
 * forgot view.
 */
public class PasscodeFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_MODE = CipherStrings.decode("", "");
    private static final String EXTRA_KEY = CipherStrings.decode("", "");

    /**
     * Mode values read from the arguments. Modes 0 and 3 both verify against the stored signature
     * and differ only in what happens on success, 1 runs the stepwise setup, and 2 forwards the
     * entry to AccountFragment.
     */
    private static final int MODE_CHECK_USERID_KEY = 3;
    private static final int MODE_CHECK_PASSCODE_KEY = 0;
    private static final int MODE_SETUP_PASSCODE_KEY = 1;
    private static final int MODE_FORGOT_PASSCODE_KEY = 2;

    /**
     * Entries are exactly this many digits. Both the dot array and the auto-submit in inputDigit
     * use this value, so the dot container in the layout needs at least this many children.
     */
    private static final int PASSCODE_LENGTH = 4;
    /**
     * Number of misses counted in failedAttempts before the counter wraps back to 0 and the extra
     * third-miss handling runs.
     */
    private static final int MAX_USERID_COUNT = 3;

    private int mode;
    private StringBuilder input;
    /**
     * New passcode kept between setup steps 1 and 2 so the confirmation entry can be compared
     * against it.
     */
    private String firstPasscode;
    /**
     * Position in a multi-entry flow. Setup moves through 0, 1 and 2, while forgot mode stays at
     * 0.
     */
    private int step;
    private int failedAttempts = 0;
    /**
     * Orientation the panels are currently laid out for. It starts true because the inflated
     * layout is taken to be vertical, and applyOrientation acts only when the value differs.
     */
    private boolean portrait = true;

    private LinearLayout rootLayout;
    private View displayPanel;
    private View keypadPanel;
    private View forgotView;
    private ViewGroup dotsContainer;
    private ImageView[] dots;
    private TextView titleText;

    /**
     * Puts the mode into the arguments bundle so that it survives fragment re-creation; onCreate
     * reads it back.
     */
    public static PasscodeFragment newInstance(int mode) {
        PasscodeFragment f = new PasscodeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, mode stays 0 and the fragment behaves as the check mode.
        if (args != null) mode = args.getInt(ARG_MODE);
        input = new StringBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.M0, container, false);
        // Reset for every new view, so the applyOrientation call in onStart compares against the
        // freshly inflated layout and not against an earlier view's state.
        portrait = true;
        rootLayout = (LinearLayout) rootView;
        displayPanel = rootView.findViewById(ViewIds.g5);
        keypadPanel = rootView.findViewById(ViewIds.S4);
        forgotView = rootView.findViewById(ViewIds.z6);
        forgotView.setOnClickListener(this);

        dots = new ImageView[PASSCODE_LENGTH];
        dotsContainer = displayPanel.findViewById(ViewIds.A6);
        for (int i = 0; i < PASSCODE_LENGTH; i++) {
            // Casts the first four children of the dot container; a child that is not an ImageView
            // would throw a ClassCastException here.
            dots[i] = (ImageView) dotsContainer.getChildAt(i);
        }
        updateDots();

        titleText = displayPanel.findViewById(ViewIds.B6);

        keypadPanel.findViewById(ViewIds.A4).setOnClickListener(this);
        keypadPanel.findViewById(ViewIds.B4).setOnClickListener(this);
        keypadPanel.findViewById(ViewIds.C4).setOnClickListener(this);
        keypadPanel.findViewById(ViewIds.D4).setOnClickListener(this);
        keypadPanel.findViewById(ViewIds.E4).setOnClickListener(this);
        keypadPanel.findViewById(ViewIds.F4).setOnClickListener(this);
        keypadPanel.findViewById(ViewIds.G4).setOnClickListener(this);
        keypadPanel.findViewById(ViewIds.H4).setOnClickListener(this);
        keypadPanel.findViewById(ViewIds.I4).setOnClickListener(this);
        keypadPanel.findViewById(ViewIds.J4).setOnClickListener(this);
        keypadPanel.findViewById(ViewIds.K4).setOnClickListener(this);

        // Each new view restarts its flow at the first entry, while firstPasscode and
        // failedAttempts keep their values.
        step = 0;
        // The host must be an AppCompatActivity that has a support action bar; otherwise the cast
        // or the calls below throw.
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeAsUpIndicator(DrawableIds.B1);
        ab.setSubtitle(null);
        // Mode 3 has no case here, so its prompt keeps whatever text the layout defines.
        switch (mode) {
            case MODE_CHECK_PASSCODE_KEY:
                titleText.setText(ResourceIds.l3);
                ab.setTitle(ResourceIds.v3);
                break;
            case MODE_SETUP_PASSCODE_KEY:
                titleText.setText(ResourceIds.K2);
                ab.setTitle(ResourceIds.I2);
                break;
            case MODE_FORGOT_PASSCODE_KEY:
                titleText.setText(ResourceIds.R3);
                ab.setTitle(ResourceIds.R3);
                break;
        }

        // Needed so that the home button press reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isActive()) return false;
        if (item.getItemId() == android.R.id.home) {
            // Goes back only while the fragment is not stopped; the event still falls through to
            // super.
            if (!isStopped()) getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-applied on every start, because the configuration may have changed while the view was
        // not shown.
        applyOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * In portrait the display panel spans the width with zero height and the keypad gets a fixed
     * pixel height from a dimension resource. In landscape the axes swap: the keypad takes that
     * size as its width and the root lays the panels side by side. The layout params are changed
     * in place.
     */
    private void applyOrientation(boolean isPortrait) {
        if (portrait != isPortrait) {
            portrait = isPortrait;
            ViewGroup.LayoutParams displayParams = displayPanel.getLayoutParams();
            if (portrait) {
                displayParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                displayParams.height = 0;
                ViewGroup.LayoutParams p = keypadPanel.getLayoutParams();
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                p.height = getResources().getDimensionPixelSize(Dimens.b);
                rootLayout.setOrientation(LinearLayout.VERTICAL);
            } else {
                displayParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                displayParams.width = 0;
                ViewGroup.LayoutParams p = keypadPanel.getLayoutParams();
                p.height = ViewGroup.LayoutParams.MATCH_PARENT;
                p.width = getResources().getDimensionPixelSize(Dimens.b);
                rootLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored whenever isActive reports false.
        if (!isActive()) return;
        // Keypad ids map to digits 0 to 9 in order, and the last keypad id passes -1, which
        // inputDigit treats as delete.
        if (v.getId() == ViewIds.A4) {
            inputDigit(0);
        } else if (v.getId() == ViewIds.B4) {
            inputDigit(1);
        } else if (v.getId() == ViewIds.C4) {
            inputDigit(2);
        } else if (v.getId() == ViewIds.D4) {
            inputDigit(3);
        } else if (v.getId() == ViewIds.E4) {
            inputDigit(4);
        } else if (v.getId() == ViewIds.F4) {
            inputDigit(5);
        } else if (v.getId() == ViewIds.G4) {
            inputDigit(6);
        } else if (v.getId() == ViewIds.H4) {
            inputDigit(7);
        } else if (v.getId() == ViewIds.I4) {
            inputDigit(8);
        } else if (v.getId() == ViewIds.J4) {
            inputDigit(9);
        } else if (v.getId() == ViewIds.K4) {
            inputDigit(-1);  //Delete
        } else if (v.getId() == ViewIds.z6) {
            // Opens AccountFragment in mode 0 on the back stack and empties the buffer, so a later
            // return starts with no digits.
            FragmentHostActivity.replaceFragment(getActivity().getSupportFragmentManager(), AccountFragment.newInstance(0, null), true);
            input.delete(0, input.length());
        }
    }

    /**
     * Digits beyond the fourth are dropped, and the fourth one submits at once. For example,
     * tapping 1, 2, 3 and then 4 builds "1234" and calls verifyPasscode. A delete on an empty
     * buffer does nothing.
     */
    private void inputDigit(int digit) {
        if (digit >= 0) {
            if (input.length() < PASSCODE_LENGTH) {
                input.append(String.valueOf(digit));
                updateDots();
                if (input.length() == PASSCODE_LENGTH) {
                    verifyPasscode();
                }
            }
        } else {
            if (input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
                updateDots();
            }
        }
    }

    private void verifyPasscode() {
        if (!isActive()) return;
        switch (mode) {
            case MODE_CHECK_PASSCODE_KEY:
            case MODE_CHECK_USERID_KEY:
                // TextUtils.equals compares the characters of the StringBuilder with the stored
                // signature, so a null signature never matches a four-digit entry.
                if (TextUtils.equals(input, AppConfig.getInstance(getContext()).getSignature())) {
                    if (!isStopped()) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // Pops the top back-stack entry immediately, so the pop has completed
                        // before the replace below runs. In mode 3 the activity finishes instead,
                        // passing RESULT_OK to its caller.
                        fm.popBackStackImmediate();
                        if (mode == MODE_CHECK_PASSCODE_KEY) {
                            FragmentHostActivity.replaceFragment(fm, VideoListFragment.newInstance(0), true);
                        } else {
                            Activity a = getActivity();
                            a.setResult(Activity.RESULT_OK);
                            a.finish();
                        }
                    }
                } else {
                    // Worked example: the first and second misses only show the error. The third
                    // miss makes failedAttempts 3, resets it to 0, shows the same error and
                    // reveals the forgot view only when AppConfig has a non-empty source tag. The
                    // next three misses repeat this cycle.
                    failedAttempts++;
                    if (failedAttempts == MAX_USERID_COUNT) {
                        failedAttempts = 0;
                        showError(ResourceIds.m3);
                        if (!TextUtils.isEmpty(AppConfig.getInstance(getContext()).getSourceTag())) {
                            forgotView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showError(ResourceIds.m3);
                    }
                }
                break;
            case MODE_SETUP_PASSCODE_KEY:
                // Step 0 requires the entry to match the stored signature before the flow moves on
                // to choosing a new one.
                if (step == 0) {
                    if (TextUtils.equals(input, AppConfig.getInstance(getActivity()).getSignature())) {
                        step++;
                        titleText.setText(ResourceIds.M2);
                        input.delete(0, input.length());
                        updateDots();
                    } else {
                        failedAttempts++;
                        // On every third miss, a non-empty source tag sends the flow to
                        // AccountFragment in mode 0 instead of shaking the dots.
                        if (failedAttempts == MAX_USERID_COUNT) {
                            failedAttempts = 0;
                            if (!TextUtils.isEmpty(AppConfig.getInstance(getContext()).getSourceTag())) {
                                FragmentHostActivity.replaceFragment(getActivity().getSupportFragmentManager(), AccountFragment.newInstance(0, null), true);
                                input.delete(0, input.length());
                            } else {
                                showError(ResourceIds.m3);
                            }
                        } else {
                            showError(ResourceIds.m3);
                        }
                    }
                } else if (step == 1) {
                    // With a source tag present, the entry is kept for confirmation. Without one,
                    // it is handed to AccountFragment in mode 2 while step stays at 1.
                    if (!TextUtils.isEmpty(AppConfig.getInstance(getContext()).getSourceTag())) {
                        step++;
                        firstPasscode = input.toString();
                        titleText.setText(ResourceIds.J2);
                        input.delete(0, input.length());
                        updateDots();
                    } else {
                        FragmentHostActivity.replaceFragment(getActivity().getSupportFragmentManager(), AccountFragment.newInstance(2, input.toString()), true);
                        input.delete(0, input.length());
                        updateDots();
                    }
                } else {
                    // step == 2: confirm
                    if (TextUtils.equals(input, firstPasscode)) {
                        // Only a matching confirmation is stored: the signature is set and
                        // saveSettings is called before the toast and the back navigation.
                        AppConfig.getInstance(getActivity()).setSignature(firstPasscode);
                        AppConfig.getInstance(getActivity()).saveSettings(getActivity());
                        if (getActivity() instanceof FragmentHostActivity) {
                            ((FragmentHostActivity) getActivity()).showMessage(ResourceIds.N2, Toast.LENGTH_SHORT);
                        }
                        if (!isStopped()) getActivity().onBackPressed();
                    } else {
                        // A mismatch drops back to step 1 with the new-entry prompt. With a source
                        // tag present, the next entry replaces firstPasscode and must be confirmed
                        // again.
                        step = 1;
                        titleText.setText(ResourceIds.M2);
                        showError(ResourceIds.L2);
                    }
                }
                break;
            case MODE_FORGOT_PASSCODE_KEY:
                // Forgot mode never advances step, so every four-digit entry is forwarded to
                // AccountFragment in mode 1 and the buffer is reset for another try.
                if (step == 0) {
                    FragmentHostActivity.replaceFragment(getActivity().getSupportFragmentManager(), AccountFragment.newInstance(1, input.toString()), true);
                    input.delete(0, input.length());
                    updateDots();
                }
                break;
        }
    }

    private void showError(int errorRes) {
        // Shakes the dot row sideways by 5 dp each way. The animation plays once plus three
        // reversed repeats of 100 ms each, about 400 ms in all.
        final int px = UrlUtils.dpToPx(5f);
        Animation shakeAnim = new TranslateAnimation(px, -px, 0, 0);
        shakeAnim.setDuration(100);
        shakeAnim.setRepeatCount(3);
        shakeAnim.setRepeatMode(Animation.REVERSE);
        dotsContainer.startAnimation(shakeAnim);

        // An id of 0 skips the message, and so does a host that is not a FragmentHostActivity.
        if (errorRes != 0 && getActivity() instanceof FragmentHostActivity) {
            ((FragmentHostActivity) getActivity()).showMessage(errorRes, Toast.LENGTH_SHORT);
        }
        // Clearing here means every error leaves an empty entry and redrawn dots.
        input.delete(0, input.length());
        updateDots();
    }

    private void updateDots() {
        // The guard lets the method run before the dot array or the buffer exists.
        if (dots == null || input == null) return;
        int filledCount = input.length();
        // With input "12", dots 0 and 1 get DrawableIds.w and dots 2 and 3 get DrawableIds.v.
        for (int i = 0; i < dots.length; i++) {
            dots[i].setImageResource(i < filledCount ? DrawableIds.w : DrawableIds.v);
        }
    }
}
