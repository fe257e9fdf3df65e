/*
 * A DialogFragment that the caller configures with setters before calling show(): the layout, the
 * dim level, the animation and a listener. onCreateView inflates the layout and onViewCreated
 * hands the view to the listener to bind. onStart runs once the dialog window exists and turns it
 * into a full-width, bottom-aligned sheet with a transparent background.
 */
package basedialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * The app's bottom dialog: a dialog fragment that shows a layout at the bottom of the screen over a
 * dimmed screen, and hands the inflated view to the caller's listener to bind.
 */
public class BaseFragment extends DialogFragment {
    /**
     * Set by create() or setFragmentManager(); show() needs it.
     */
    private FragmentManager fragmentManager;
    private int layoutRes;
    /**
     * How dark the screen behind the dialog gets, from 0 (not at all) to 1 (fully); 0.5 unless
     * set.
     */
    private float dimAmount = 0.5f;
    private boolean animated;
    private OnShowListener onShowListener;

    public interface OnShowListener {
        void onShow(View root);
    }

    public static BaseFragment create(FragmentManager fragmentManager) {
        BaseFragment fragment = new BaseFragment();
        fragment.fragmentManager = fragmentManager;
        return fragment;
    }

    protected void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setOnShowListener(OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
    }

    /**
     * Tags the transaction with the class's simple name, so a subclass gets its own tag.
     */
    public void show() {
        show(fragmentManager, getClass().getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog's title; theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // layoutRes must be set before the view is created, because a resource id of 0 can't be
        // inflated.
        return inflater.inflate(layoutRes, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener runs each time the view is created, so a recreated view is bound again.
        if (onShowListener != null) {
            onShowListener.onShow(view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is shaped here because it exists only after the dialog is created; a fragment
        // shown without a dialog skips this.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        // A transparent background lets the layout's own shape show in place of the dialog frame.
        // Matching the width and wrapping the height, with bottom gravity, makes a full-width
        // sheet as tall as its content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setDimAmount(dimAmount);
        if (animated) {
            // Uses the platform's input-method slide animation.
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        }
    }
}
