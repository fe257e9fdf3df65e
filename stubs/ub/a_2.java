package ub;

import rx.android.plugins.RxAndroidPlugins;

/** Adapter: RxAndroid's RxAndroidPlugins under its obfuscated name: a = getInstance, b = getSchedulersHook. */
public final class a_2 {
    private final RxAndroidPlugins plugins;

    private a_2(RxAndroidPlugins plugins) {
        this.plugins = plugins;
    }

    public static a_2 a() {
        return new a_2(RxAndroidPlugins.getInstance());
    }

    public b_2 b() {
        return new b_2(plugins.getSchedulersHook());
    }
}
