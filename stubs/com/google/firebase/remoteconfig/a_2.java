package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import e6.n_2;
import e6.o_2;

/**
 * Stand-in for Firebase Remote Config under its obfuscated name ({@code j()} getInstance,
 * {@code m} getValue, {@code t} setConfigSettings, {@code h()} fetchAndActivate), which can't be had
 * here: there is no server, so a fetch fails as it does offline and every value is the empty
 * default.
 */
public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 j() {
        return INSTANCE;
    }

    public o_2 m(String key) {
        return new o_2("");
    }

    public void t(n_2 settings) {
    }

    public Task<Boolean> h() {
        return Tasks.forException(new Exception("no Remote Config server here"));
    }
}
