package ub;

import rx.android.plugins.RxAndroidSchedulersHook;
import tb.g_2;

/** Adapter: RxAndroid's RxAndroidSchedulersHook under its obfuscated name: b = getMainThreadScheduler, c = onSchedule. */
public final class b_2 {
    private final RxAndroidSchedulersHook hook;

    b_2(RxAndroidSchedulersHook hook) {
        this.hook = hook;
    }

    public g_2 b() {
        return g_2.of(hook.getMainThreadScheduler());
    }

    public xb.a_2 c(xb.a_2 action) {
        return xb.a_2.of(hook.onSchedule(action));
    }
}
