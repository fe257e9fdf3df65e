package app.scoping;

import dagger.Lazy;
import javax.inject.Provider;

/**
 * Thread-safe lazy/scoped provider. The instance is cached after the first {@link #get()}
 * call under double-checked locking; subsequent calls return the cached value.
 *
 * <p>{@link #lazy(Provider)} will not re-wrap if the provider is already a {@code Lazy}.
 * {@link #provider(Provider)} will not re-wrap if the provider is already a {@code DoubleCheck}.
 */
public final class DoubleCheck<T> implements Provider<T>, Lazy<T> {

    private static final Object UNINITIALIZED = new Object();

    /** Cleared after the first resolution. */
    private volatile Provider<T> provider;

    private volatile Object instance = UNINITIALIZED;

    private DoubleCheck(Provider<T> delegate) {
        this.provider = delegate;
    }

    /**
     * Returns a {@code Lazy<T>} wrapping {@code delegate}.
     * If {@code delegate} is already a lazy instance it is returned as-is.
     */
    public static <P extends Provider<T>, T> Lazy<T> lazy(P delegate) {
        if (delegate instanceof Lazy) {
            @SuppressWarnings("unchecked")
            Lazy<T> cast = (Lazy<T>) delegate;
            return cast;
        }
        Provider<T> checked = ReadyChecks.checkNotNull(delegate);
        return new DoubleCheck<>(checked);
    }

    /**
     * Returns a {@code Provider<T>} that caches the first result.
     * If {@code delegate} is already a {@code DoubleCheck} it is returned as-is.
     */
    public static <P extends Provider<T>, T> Provider<T> provider(P delegate) {
        ReadyChecks.checkNotNull(delegate);
        return (delegate instanceof DoubleCheck) ? delegate : new DoubleCheck<>(delegate);
    }

    private static Object checkResult(Object current, Object next) {
        if (current == UNINITIALIZED || current == next) return next;
        throw new IllegalStateException(
                "Scoped provider was invoked recursively returning different results: "
                + current + " & " + next + ". This is likely due to a circular dependency.");
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Object val = instance;
        if (val == UNINITIALIZED) {
            synchronized (this) {
                val = instance;
                if (val == UNINITIALIZED) {
                    val = provider.get();
                    instance = checkResult(instance, val);
                    provider = null;
                }
            }
        }
        return (T) val;
    }
}
