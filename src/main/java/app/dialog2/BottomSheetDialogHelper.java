/*
 * Builds and shows a bottom sheet holding an image, a text and one button that opens a link. The
 * type picks one of three sets of text, link, icon and button background, and the text is inserted
 * into a formatted description string. The close control and the button both cancel the sheet; the
 * button first opens the chosen link. After the content is set, the sheet's container gets a peek
 * height equal to the content's measured height, is expanded, and is pinned to the top centre.
 */
package app.dialog2;

import app.download.util.LinkLauncher;
import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.image.ImageLoader;

public class BottomSheetDialogHelper {

    // Show bottom sheet
    public static boolean showBottomSheet(final Context context, int type) {
        final BottomSheetDialog sheet = new BottomSheetDialog(context);

        View view = LayoutInflater.from(context).inflate(LayoutIds.bottomSheetLayout, null);
        View sheetClose = view.findViewById(ViewIds.sheetClose);

        sheetClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sheet.cancel();
            }
        });

        ImageView sheetImage = view.findViewById(ViewIds.sheetImage);
        View sheetButton = view.findViewById(ViewIds.sheetButton);
        TextView sheetText = view.findViewById(ViewIds.sheetText);

        String textStr;
        String link;
        // 0 and 1 choose the first two variants; any other value, negative ones included, gets the
        // third.
        if (type == 0) {
            textStr = CipherStrings.decrypt("", "");
            link = CipherStrings.decrypt("", "");

            ImageLoader.with(context)
                    .load(DrawableIds.sheetIconOne)
                    .centerCrop()
                    .into(sheetImage);
            sheetButton.setBackgroundResource(DrawableIds.sheetBackgroundOne);
        } else if (type == 1) {
            textStr = CipherStrings.decrypt("", "");
            link = CipherStrings.decrypt("", "");

            ImageLoader.with(context)
                    .load(DrawableIds.sheetIconTwo)
                    .centerCrop()
                    .into(sheetImage);
            sheetButton.setBackgroundResource(DrawableIds.sheetBackgroundTwo);
        } else {
            textStr = CipherStrings.decrypt("", "");
            link = CipherStrings.decrypt("", "");

            ImageLoader.with(context)
                    .load(DrawableIds.sheetIconThree)
                    .centerCrop()
                    .into(sheetImage);
            sheetButton.setBackgroundResource(DrawableIds.sheetBackgroundThree);
        }
        sheetText.setText(context.getString(ResourceIds.sheetDescription, textStr));

        sheetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // link is assigned exactly once in each branch above, so it is effectively final
                // and the listener can capture it.
                LinkLauncher.getInstance().openLink(context, link, false);
                sheet.cancel();
            }
        });


        sheet.setContentView(view);
        // The parent exists only after setContentView. It is the container that
        // BottomSheetBehavior controls.
        View parent = (View) view.getParent();
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(parent);
        // Zero measure specs are UNSPECIFIED, so the view reports its natural height. That height
        // becomes the peek height, so the whole content fits when collapsed.
        view.measure(0, 0);
        bottomSheetBehavior.setPeekHeight(view.getMeasuredHeight());
        // 3: expanded state
        bottomSheetBehavior.setState(3);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        // Top gravity places the sheet at the top of the screen instead of the usual bottom.
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(lp);
        sheet.show();

        // Always true; the result says nothing about whether the sheet was shown.
        return true;
    }
}
