/*
 * Shows one step of a help walkthrough hosted by WebsiteHelpActivity2. The page index comes from
 * the argument bundle or from setPageIndex, and onCreateView binds the views and fills in the step
 * text. The Lottie animation for the step plays only when the host reports this page as current,
 * which is checked on resume or when the host calls onPageShown. Index 3 replaces the step content
 * with the completion view instead of setting text.
 */
package app.download.ui2;

import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.RawIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import videoplayer.videodownloader.downloader.old.activity.WebsiteHelpActivity2;

public class HelpAnimationFragment extends Fragment {
    /**
     * Zero-based step number: 0, 1 and 2 pick their own text, 3 shows the completion view, and any
     * value other than 0 or 1 plays the third animation.
     */
    private int pageIndex;
    /**
     * Set in onAttach and again in onCreateView, and only when the host is a WebsiteHelpActivity2;
     * while it is null, playAnimation does nothing.
     */
    private WebsiteHelpActivity2 helpActivity;
    private LottieAnimationView animationView;
    private View contentView;
    private View compleView;
    private TextView messageText;

    public static HelpAnimationFragment newInstance(int index) {
        HelpAnimationFragment fragment = new HelpAnimationFragment();
        Bundle args = new Bundle();
        args.putInt(CipherStrings.decrypt("", ""), index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs both the host and the bound animation view, so a call before onCreateView is a no-op.
     * For example, pageIndex 2 or 3 loads the third animation.
     */
    private void playAnimation() {
        if (helpActivity != null && animationView != null) {
            if (pageIndex == 0) {
                animationView.setAnimation(RawIds.helpStep1Animation);
            } else if (pageIndex == 1) {
                animationView.setAnimation(RawIds.helpStep2Animation);
            } else {
                animationView.setAnimation(RawIds.helpStep3Animation);
            }
            animationView.playAnimation();
        }
    }

    private void updateText() {
        // The strings are read through the context, so a detached fragment leaves the text
        // unchanged.
        if (getContext() == null) return;
        switch (pageIndex) {
            case 0:
                messageText.setText(getContext().getString(ResourceIds.helpStep1Text));
                break;
            case 1:
                messageText.setText(getContext().getString(ResourceIds.helpStep2Text));
                break;
            case 2:
                messageText.setText(getContext().getString(ResourceIds.helpStep3Text));
                break;
            case 3:
                // Last page swaps the step content for the completion view
                contentView.setVisibility(View.GONE);
                compleView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * A call that names a different index does nothing, and a page whose view is not built yet is
     * skipped by the animationView check.
     */
    public void onPageShown(int index) {
        if (animationView != null && pageIndex == index) {
            playAnimation();
        }
    }

    /**
     * onCreateView overwrites this value whenever arguments exist, so it only holds for a fragment
     * created without newInstance.
     */
    public void setPageIndex(int index) {
        pageIndex = index;
    }

    @Override public void onAttach( @NonNull Activity activity) {
        super.onAttach(activity);
        if (activity instanceof WebsiteHelpActivity2) {
            helpActivity = (WebsiteHelpActivity2) activity;
        }
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fragmentHelpAnimation, null);
        // Read at every view creation, so a rebuilt view takes the index from the arguments again;
        // a missing key yields 0.
        if (getArguments() != null) pageIndex = getArguments().getInt(CipherStrings.decrypt("", ""));
        if (getActivity() != null && getActivity() instanceof WebsiteHelpActivity2) {
            helpActivity = (WebsiteHelpActivity2) getActivity();
        }
        messageText = root.findViewById(ViewIds.helpMessage);
        animationView = root.findViewById(ViewIds.helpAnimation);
        contentView = root.findViewById(ViewIds.helpContent);
        compleView = root.findViewById(ViewIds.helpComplete);

        // Text is set as soon as the view exists, while the animation waits for onResume or
        // onPageShown.
        updateText();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Plays only when the host's current page equals this fragment's index, so other resumed
        // pages stay still.
        if (pageIndex == helpActivity.getCurrentPage()) {
            playAnimation();
        }
    }
}
