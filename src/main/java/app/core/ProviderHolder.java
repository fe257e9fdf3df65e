/*
 * The first getStore call fills an atomic reference with the Provider singleton. compareAndSet
 * writes only while the slot is empty, so callers that race still all read one instance.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReference;

public final class ProviderHolder {
    private static final ProviderHolder INSTANCE = new ProviderHolder();
    private final AtomicReference<Provider> storeRef = new AtomicReference<>();

    ProviderHolder() {}

    public static ProviderHolder getInstance() {
        return INSTANCE;
    }

    public Provider getStore() {
        if (this.storeRef.get() == null) {
            this.storeRef.compareAndSet(null, Provider.getInstance());
        }
        return this.storeRef.get();
    }
}
