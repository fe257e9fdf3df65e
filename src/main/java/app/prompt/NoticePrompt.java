/*
 * Informational bottom sheet prompt whose hooks supply only text and an icon, with accept and
 * dismissal both no-ops. showPrompt is inherited without extra gating, so only the shared
 * dialogShowing flag can block it.
 */
package app.prompt;

import android.content.Context;


import app.ids.DrawableIds;
import app.ids.ResourceIds;

public class NoticePrompt extends BottomSheetPrompt {
    @Override public String getMessage(Context context) {
        return context.getString(ResourceIds.noticeMessage);
    }

    @Override public void onAccept(Context context) {}

    @Override public void onNotNow(Context context) {}

    @Override public String getTitle(Context context) {
        return context.getString(ResourceIds.noticeTitle);
    }

    @Override public String getPositiveLabel(Context context) {
        return context.getString(ResourceIds.positiveButtonRes);
    }

    @Override public int getIconRes() {
        return DrawableIds.noticeIcon;
    }
}
