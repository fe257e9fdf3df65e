/*
 * Edit text that turns the context-menu paste action into a ClipboardChangedEvent posted on the
 * default EventBus; no text is pasted here, and every other menu action keeps the default
 * handling.
 */
package videoplayer.videodownloader.downloader.twelve.view;

import app.events.ClipboardChangedEvent;
import bus.EventBus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class InUrlFillEditText extends EditText {
    public InUrlFillEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            EventBus.getDefault().post(new ClipboardChangedEvent());
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
