/*
 * Edit text that shows its end compound drawable as a clear button only while the text is
 * non-empty, and empties the text when a touch is released over that button.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ClearEditText extends AppCompatEditText {

  /**
   * Taken once, from the end slot, at construction; if the layout sets no end drawable it stays
   * null and the view behaves as a plain edit text.
   */
  private Drawable clearIcon;

  public ClearEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    initClearIcon();
  }

  private void initClearIcon() {
    clearIcon = getCompoundDrawablesRelative()[2];
    updateClearIcon(getText());
  }

  private boolean isRtl() {
    return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
  }

  private void updateClearIcon(CharSequence text) {
    if (clearIcon != null) {
      boolean show = text != null && text.length() > 0;
      // The start, top and bottom drawables are set to null every time the icon is toggled.
      setCompoundDrawablesRelativeWithIntrinsicBounds(
          null, null, show ? clearIcon : null, null);
    }
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    updateClearIcon(text);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only the release is tested; the down and move events still reach the default handler.
    if (event.getAction() == MotionEvent.ACTION_UP && clearIcon != null) {
      if (isRtl()) {
        // In right-to-left layouts the end drawable sits at the left, so the hit area is x from 0
        // to the icon width. Otherwise it is the icon width measured from the right edge, for
        // example x ≥ 352 for a 400-pixel view and a 48-pixel icon. Padding is not taken into
        // account.
        int touchAreaRight = clearIcon.getBounds().width();
        if (event.getX() >= 0 && event.getX() <= touchAreaRight) {
          // setText triggers onTextChanged, which hides the icon again.
          setText("");
          return true;
        }
      } else {
        int touchAreaLeft = getWidth() - clearIcon.getBounds().width();
        if (event.getX() >= touchAreaLeft) {
          setText("");
          return true;
        }
      }
    }
    return super.onTouchEvent(event);
  }
}
