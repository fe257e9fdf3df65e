package android.supprot.design.widgit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A WebView that scrolls its page by itself on some sites once they have loaded (a long, a medium, a short or one screen's scroll). */
public class ScrollListenerWebView extends WebView {
    public ScrollListenerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void b() {
        scrollBy(0, getHeight() / 2);
    }

    public void c() {
        scrollBy(0, getHeight() / 4);
    }

    public void d() {
        scrollBy(0, getHeight() * 2);
    }

    public void e() {
        scrollBy(0, getHeight());
    }
}
