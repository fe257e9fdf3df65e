/*
 * Builds v5.c_2 values that carry a HeartBeatRecord, either from a fixed name and version or from
 * a name plus a ContextMapper whose result, computed from the container's Context, becomes the
 * version.
 */
package app.useragent;

import android.content.Context;

import v5.r_2;

public class HeartBeatRegistrar {

    public interface ContextMapper<T> {
        String map(T t);
    }

    /**
     * The object the container returns for Context.class is cast to Context before mapping.
     */
    private static HeartBeatRecord createRecord(String name, ContextMapper contextMapper, v5.e_2 container) {
        return HeartBeatRecord.create(name, contextMapper.map((Context) container.a(Context.class)));
    }

    public static v5.c_2<?> valueComponent(String name, String version) {
        return v5.c_2.l(HeartBeatRecord.create(name, version), HeartBeatRecord.class);
    }

    public static v5.c_2<?> contextComponent(String name, ContextMapper<Context> contextMapper) {
        return v5.c_2.m(HeartBeatRecord.class).b(r_2.k(Context.class)).f(container -> createRecord(name, contextMapper, container)).d();
    }
}
