/*
 * An EditText that reports the release of the Back key to a listener before the soft keyboard
 * handles it.
 */
package videoplayer.videodownloader.downloader.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class BackAwareEditText : AppCompatEditText {
    var onBackPressed: (() -> Unit)? = null


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun dispatchKeyEventPreIme(event: KeyEvent): Boolean {
        // Only ACTION_UP triggers the listener. The event is consumed even when no listener is
        // set, so the keyboard never sees that Back release.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onBackPressed?.invoke()
            return true
        }
        return super.dispatchKeyEventPreIme(event)
    }
}
