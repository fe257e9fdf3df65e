/*
 * Lets a caller hear about each dismissal of BaseFragment's dialog. create builds the fragment
 * with its fragment manager set, setDismissListener attaches the callback, and onDismiss passes
 * each dismissal on to it.
 */
package app.dialog;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import basedialog.BaseFragment;

/** The bottom dialog that tells a listener when it is dismissed. */
public class DismissableDialogFragment extends BaseFragment {
    /**
     * Stays null until set. With no listener, a dismissal runs only the base handling.
     */
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    public static DismissableDialogFragment create(FragmentManager fragmentManager) {
        DismissableDialogFragment fragment = new DismissableDialogFragment();
        fragment.setFragmentManager(fragmentManager);
        return fragment;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The base handling runs before the listener is told.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
