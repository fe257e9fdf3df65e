package Hb;

import rx.subscriptions.Subscriptions;
import tb.k_2;

/** Adapter: RxJava 1's Subscriptions under its obfuscated name: b = unsubscribed(). */
public final class d_2 {
    private d_2() {
    }

    public static k_2 b() {
        return k_2.of(Subscriptions.unsubscribed());
    }
}
