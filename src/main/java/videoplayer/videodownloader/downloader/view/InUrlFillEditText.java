/*
 * An EditText whose paste menu action posts a PasteRequestEvent on the default EventBus instead of
 * inserting text; other context-menu actions behave normally.
 */
package videoplayer.videodownloader.downloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;

import videoplayer.videodownloader.downloader.model.event.PasteRequestEvent;

public class InUrlFillEditText extends EditText {
    public InUrlFillEditText(Context context) {
        super(context);
    }

    public InUrlFillEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean onTextContextMenuItem(int id) {
        // Paste is handed off as an event instead of the default behaviour.
        if (id == 16908322) {
            EventBus.getDefault().post(new PasteRequestEvent());
            // Returning true marks the action as handled, so the widget itself pastes nothing.
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
