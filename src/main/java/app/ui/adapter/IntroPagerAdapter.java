/*
 * Fills a guide ViewPager whose content depends on pageType: types 0 and 1 give four pages and
 * type 2 gives three. instantiateItem inflates one shared layout per page and sets an HTML body
 * built from format resources, a step badge and a step image. It then adds the view to the
 * container, and that view is also the key used by isViewFromObject and destroyItem. A pageType
 * other than 0 to 2 yields four pages with nothing set on them.
 */
package app.ui.adapter;

import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import android.content.Context;
import videoplayer.videodownloader.downloader.view.ScalingImageView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import v2.ImageRequests;

public class IntroPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    private int pageType;

    public IntroPagerAdapter(Context ctx, int type) {
        context = ctx;
        pageType = type;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object view) {
        viewGroup.removeView((View) view);
    }

    @Override
    public int getCount() {
        // Only pageType 2 has three pages; every other value, including unknown ones, reports
        // four.
        if (pageType == 2) {
            return 3;
        }
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the root's XML layout_ attributes are not applied; addView
        // below gives default params.
        View view = this.inflater.inflate(LayoutIds.guidePage, null, false);
        TextView gifTitle = view.findViewById(ViewIds.guideTitle);
        TextView intItem = view.findViewById(ViewIds.guideNumber);
        TextView bodyText = view.findViewById(ViewIds.guideText);
        ScalingImageView imageView = view.findViewById(ViewIds.guideImage);
        View reView1 = view.findViewById(ViewIds.guideHintFirst);
        View reView2 = view.findViewById(ViewIds.guideHintSecond);

        if (pageType == 0) {
            // Pages come in pairs per step: the title shows i / 2 + 1 and the badge shows i % 2 +
            // 1, so pages 0 to 3 read step 1 badge 1, step 1 badge 2, step 2 badge 1, step 2 badge
            // 2.
            gifTitle.setText(context.getString(ResourceIds.guideStepTitle, String.valueOf((i / 2) + 1)));
            intItem.setText(String.valueOf((i % 2) + 1));
            intItem.setBackgroundResource(DrawableIds.stepBadgeFirstGuide);

            if (i == 0) {
                // The highlight resource is placed between two decrypted pieces and, with another
                // decrypted piece, substituted into the two-argument template; Html.fromHtml
                // parses the result.
                bodyText.setText(Html.fromHtml(String.format(context.getString(ResourceIds.guideTextTwoArgs), CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "") + context.getString(ResourceIds.guideHighlightStart) + CipherStrings.decrypt("", ""))));
                // Each page loads its own step drawable into the ScalingImageView through
                // ImageRequests.
                ImageRequests.with(context).load(DrawableIds.firstGuideStep1).applyOptions().into(imageView);
            } else if (i == 1) {
                bodyText.setText(Html.fromHtml(String.format(context.getString(ResourceIds.guideTextOneArg), CipherStrings.decrypt("", "") + context.getString(ResourceIds.guideHighlightAction) + CipherStrings.decrypt("", ""))));
                ImageRequests.with(context).load(DrawableIds.firstGuideStep2).applyOptions().into(imageView);
            } else if (i == 2) {
                bodyText.setText(Html.fromHtml(String.format(context.getString(ResourceIds.guideTextTwoArgs), CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "") + context.getString(ResourceIds.guideHighlightOther) + CipherStrings.decrypt("", ""))));
                ImageRequests.with(context).load(DrawableIds.firstGuideStep3).applyOptions().into(imageView);
            } else {
                // Any index past 2 lands here, which with four pages means only page 3.
                bodyText.setText(Html.fromHtml(String.format(context.getString(ResourceIds.guideTextClosing), CipherStrings.decrypt("", "") + context.getString(ResourceIds.guideHighlightAction) + CipherStrings.decrypt("", ""))));
                ImageRequests.with(context).load(DrawableIds.firstGuideStep4).applyOptions().into(imageView);
            }

            // Both hint views appear only on the second page of each step (pages 1 and 3) and are
            // hidden on the first.
            if (i == 1 || i == 3) {
                reView1.setVisibility(View.VISIBLE);
                reView2.setVisibility(View.VISIBLE);
            } else {
                reView1.setVisibility(View.GONE);
                reView2.setVisibility(View.GONE);
            }
        } else if (pageType == 1) {
            // Same paging, text and hint rules as pageType 0; only the badge background and the
            // image set differ.
            gifTitle.setText(context.getString(ResourceIds.guideStepTitle, String.valueOf((i / 2) + 1)));
            intItem.setText(String.valueOf((i % 2) + 1));
            intItem.setBackgroundResource(DrawableIds.stepBadgeSecondGuide);
            if (i == 0) {
                bodyText.setText(Html.fromHtml(String.format(context.getString(ResourceIds.guideTextTwoArgs), CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "") + context.getString(ResourceIds.guideHighlightStart) + CipherStrings.decrypt("", ""))));
                ImageRequests.with(context).load(DrawableIds.secondGuideStep1).applyOptions().into(imageView);

            } else if (i == 1) {

                bodyText.setText(Html.fromHtml(String.format(context.getString(ResourceIds.guideTextOneArg), CipherStrings.decrypt("", "") + context.getString(ResourceIds.guideHighlightAction) + CipherStrings.decrypt("", ""))));
                ImageRequests.with(context).load(DrawableIds.secondGuideStep2).applyOptions().into(imageView);
            } else if (i == 2) {

                bodyText.setText(Html.fromHtml(String.format(context.getString(ResourceIds.guideTextTwoArgs), CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "") + context.getString(ResourceIds.guideHighlightOther) + CipherStrings.decrypt("", ""))));
                ImageRequests.with(context).load(DrawableIds.secondGuideStep3).applyOptions().into(imageView);

            } else {

                bodyText.setText(Html.fromHtml(String.format(context.getString(ResourceIds.guideTextClosing), CipherStrings.decrypt("", "") + context.getString(ResourceIds.guideHighlightAction) + CipherStrings.decrypt("", ""))));
                ImageRequests.with(context).load(DrawableIds.secondGuideStep4).applyOptions().into(imageView);

            }
            if (i == 1 || i == 3) {
                reView1.setVisibility(View.VISIBLE);
                reView2.setVisibility(View.VISIBLE);
            } else {
                reView1.setVisibility(View.GONE);
                reView2.setVisibility(View.GONE);
            }
        } else if (pageType == 2) {
            // Badges count pages directly here, as 1, 2 and 3.
            intItem.setText(String.valueOf(i + 1));
            intItem.setBackgroundResource(DrawableIds.stepBadgeThirdGuide);

            if (i == 0) {
                // Page 0 passes a single decrypted piece with no highlight resource.
                bodyText.setText(Html.fromHtml(String.format(context.getString(ResourceIds.guideTextClosing), CipherStrings.decrypt("", ""))));
                ImageRequests.with(context).load(DrawableIds.thirdGuideStep1).applyOptions().into(imageView);
            } else if (i == 1) {
                bodyText.setText(Html.fromHtml(String.format(context.getString(ResourceIds.guideTextMiddle), CipherStrings.decrypt("", "") + context.getString(ResourceIds.guideHighlightOption) + CipherStrings.decrypt("", ""))));
                ImageRequests.with(context).load(DrawableIds.thirdGuideStep2).applyOptions().into(imageView);

            } else {
                // The else branch covers page 2, the last of three, with the end template.
                bodyText.setText(Html.fromHtml(String.format(context.getString(ResourceIds.guideTextEnd), CipherStrings.decrypt("", "") + context.getString(ResourceIds.guideHighlightAction) + CipherStrings.decrypt("", ""))));
                ImageRequests.with(context).load(DrawableIds.thirdGuideStep3).applyOptions().into(imageView);
            }
            // The title and both hint views stay hidden on every page of this guide.
            gifTitle.setVisibility(View.GONE);

            reView1.setVisibility(View.GONE);
            reView2.setVisibility(View.GONE);

        }
        // The page must be in the container before it is returned, as PagerAdapter requires of
        // instantiateItem; destroyItem later removes this same view.
        viewGroup.addView(view);
        return view;
    }

}
