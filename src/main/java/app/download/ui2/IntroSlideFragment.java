/*
 * Renders one slide of an intro with four indicator dots, hosted by WebsiteHelpActivity. onCreate
 * reads the page index from the argument bundle, or setPage supplies it along with a pager.
 * onCreateView then sets the title, image, button label, page number and dots from that index. The
 * next button advances the pager, or on the pager's last item finishes the activity and reports a
 * sampled event. The skip button finishes the activity and reports which page the user left from.
 */
package app.download.ui2;

import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import android.app.Activity;
import android.os.Bundle;
import android.supprot.design.widgit.view.MyViewPager;
import videoplayer.videodownloader.downloader.view.ScalingImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util2.EventReporter;

import v2.ImageLoader;

import videoplayer.videodownloader.downloader.old.activity.WebsiteHelpActivity;

public class IntroSlideFragment extends Fragment implements View.OnClickListener {
    /**
     * Zero-based slide number: 0 to 2 show a slide and 3 the completion view. It also picks the
     * highlighted dot, and the page number shown is pageIndex + 1.
     */
    private int pageIndex;
    /**
     * May stay null until getViewPager fills it from the host; onClick reaches it only through
     * getViewPager.
     */
    private MyViewPager viewPager;
    private Button nextButton;
    private ScalingImageView slideImage;
    private TextView titleText;
    /**
     * Fixed at four entries filled in onCreateView; updateIndicators walks all of them, so it must
     * run after they are bound.
     */
    private final ImageView[] indicatorViews = new ImageView[4];
    private View compleView,slideView;
    private WebsiteHelpActivity helpActivity;

    public static IntroSlideFragment newInstance(int index) {
        IntroSlideFragment fragment = new IntroSlideFragment();
        Bundle args = new Bundle();
        args.putInt(CipherStrings.decrypt("", ""), index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Example: pageIndex 2 gives dots 0, 1 and 3 the normal drawable and dot 2 the selected one;
     * an index outside 0 to 3 leaves every dot normal.
     */
    private void updateIndicators() {
        for(int n=0;n<indicatorViews.length;n++){
            if (n == pageIndex) {
                indicatorViews[n].setImageResource(DrawableIds.indicatorSelected);
            } else {
                indicatorViews[n].setImageResource(DrawableIds.indicatorNormal);
            }
        }
    }

    /**
     * Slides 0 to 2 differ only in title and image and share the next label; an index above 3
     * matches no case and leaves the views as inflated.
     */
    private void updateContent() {
        if (getContext() == null) return;
        switch (pageIndex) {
            case 0:
                titleText.setText(getContext().getString(ResourceIds.introSlide1Title));
                ImageLoader.with(getContext()).load(DrawableIds.introSlide1).applyDefaults().into(slideImage);
                nextButton.setText(getString(ResourceIds.introNextText));
                break;
            case 1:

                titleText.setText(getContext().getString(ResourceIds.introSlide2Title));
                ImageLoader.with(getContext()).load(DrawableIds.introSlide2).applyDefaults().into(slideImage);
                nextButton.setText(getString(ResourceIds.introNextText));
                break;
            case 2:

                titleText.setText(getContext().getString(ResourceIds.introSlide3Title));
                ImageLoader.with(getContext()).load(DrawableIds.introSlide3).applyDefaults().into(slideImage);
                nextButton.setText(getString(ResourceIds.introNextText));
                break;
            case 3:
                // The button shows the finish label here, but onClick decides whether to finish
                // from the pager's position, not from this index.
                slideView.setVisibility(View.GONE);
                compleView.setVisibility(View.VISIBLE);
                nextButton.setText(getString(ResourceIds.introFinishText));
                break;
        }
    }

    public MyViewPager getViewPager() {
        // Fall back to the host activity's pager when none was passed in
        if(viewPager == null && helpActivity !=null){
            // Once found, the host's pager is kept in the field, so later calls return it
            // directly.
            viewPager = helpActivity.viewPager;
        }
        return viewPager;
    }

    /**
     * onCreate overwrites the index whenever arguments exist, and content is drawn only in
     * onCreateView, so the index must be in place before the view is created.
     */
    public void setPage(int index,MyViewPager viewPager) {
        pageIndex = index;
        this.viewPager = viewPager;
    }

    @Override public void onAttach( @NonNull Activity activity) {
        super.onAttach(activity);
        if(activity instanceof WebsiteHelpActivity){
            helpActivity = (WebsiteHelpActivity) activity;
        }
    }

    @Override public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the index here fixes it before onCreateView draws; a missing key yields 0.
        if (getArguments() != null) pageIndex = getArguments().getInt(CipherStrings.decrypt("", ""));
        setHasOptionsMenu(true);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fragmentIntroSlide, null);
        if(getActivity() !=null && getActivity() instanceof WebsiteHelpActivity){
            helpActivity = (WebsiteHelpActivity) getActivity();
        }
        titleText = root.findViewById(ViewIds.introTitle);
        slideImage = root.findViewById(ViewIds.introImage);
        indicatorViews[0] = root.findViewById(ViewIds.indicator1);
        indicatorViews[1] = root.findViewById(ViewIds.indicator2);
        indicatorViews[2] = root.findViewById(ViewIds.indicator3);
        indicatorViews[3] = root.findViewById(ViewIds.indicator4);
        slideView = root.findViewById(ViewIds.slideContent);
        compleView = root.findViewById(ViewIds.completeContent);

        nextButton = root.findViewById(ViewIds.nextButton);
        nextButton.setOnClickListener(this);

        TextView targetText = root.findViewById(ViewIds.pageNumber);
        // The displayed number is one-based: pageIndex 0 shows 1.
        targetText.setText("" + (pageIndex + 1));

        // Content and dots are drawn only here, so changing the index later does not redraw an
        // existing view.
        updateContent();
        updateIndicators();

        View topButton = root.findViewById(ViewIds.skipButton);
        topButton.setOnClickListener(this);

        return root;
    }

    @Override public void onClick( View v) {
        if (v.getId() == ViewIds.skipButton) { // Skip button clicked.
            if (getActivity() != null) {
                getActivity().finish();
            }
            // The label wraps the one-based page number in two decrypted pieces; for example,
            // pageIndex 1 reports 2.
            String position = CipherStrings.decrypt("", "") + (pageIndex + 1) + CipherStrings.decrypt("", "");
            EventReporter.reportDirect(getActivity(), CipherStrings.decrypt("", ""), position);
        } else if (v.getId() == ViewIds.nextButton) {
            // Finishes only when the pager's current item is the adapter's last, for example count
            // 4 and current item 3. Otherwise it scrolls smoothly to the next item, which is also
            // what happens when the adapter is null.
            if(getViewPager().getAdapter() !=null && getViewPager().getCurrentItem() == getViewPager().getAdapter().getCount() -1){
                if (getActivity() != null) {
                    getActivity().finish();
                }
                EventReporter.reportSampled(getContext(), CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            } else {
                getViewPager().setCurrentItem(getViewPager().getCurrentItem() + 1, true);
            }
        }
    }
}
