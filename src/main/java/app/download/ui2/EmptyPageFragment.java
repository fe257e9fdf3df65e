/*
 * Supplies a blank pager page: newInstance puts the page index into the argument bundle, onCreate
 * asks to take part in the options menu, and onCreateView inflates the empty-page layout
 * unattached and returns it for the fragment manager to place.
 */
package app.download.ui2;

import app.ids.CipherStrings;
import app.ids.LayoutIds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class EmptyPageFragment extends Fragment {
    public static EmptyPageFragment newInstance(int index) {
        EmptyPageFragment fragment = new EmptyPageFragment();
        Bundle args = new Bundle();
        args.putInt(CipherStrings.decrypt("", ""), index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the layout's own root attributes are not resolved against a parent, and
        // the view is returned without being added to one.
        View root = inflater.inflate(LayoutIds.fragmentEmptyPage, null);
        return root;
    }
}
