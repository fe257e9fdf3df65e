package app.scoping;

/**
 * Thread-safe lazy/scoped provider. The instance is cached after the first {@link #get()}
 * call under double-checked locking; subsequent calls return the cached value.
 *
 * <p>{@link #lazy(V9.a_2)} will not re-wrap if the provider is already a {@code k6.a_2}.
 * {@link #provider(V9.a_2)} will not re-wrap if the provider is already a {@code DoubleCheck}.
 */
public final class DoubleCheck<T> implements V9.a_2<T>, k6.a_2<T> {

    private static final Object UNINITIALIZED = new Object();

    /** Cleared after the first resolution. */
    private volatile V9.a_2<T> provider;

    private volatile Object instance = UNINITIALIZED;

    private DoubleCheck(V9.a_2<T> delegate) {
        this.provider = delegate;
    }

    /**
     * Returns a {@code k6.a_2<T>} wrapping {@code delegate}.
     * If {@code delegate} is already a lazy instance it is returned as-is.
     */
    public static <P extends V9.a_2<T>, T> k6.a_2<T> lazy(P delegate) {
        if (delegate instanceof k6.a_2) {
            @SuppressWarnings("unchecked")
            k6.a_2<T> cast = (k6.a_2<T>) delegate;
            return cast;
        }
        V9.a_2<T> checked = ReadyChecks.checkNotNull(delegate);
        return new DoubleCheck<>(checked);
    }

    /**
     * Returns a {@code V9.a_2<T>} that caches the first result.
     * If {@code delegate} is already a {@code DoubleCheck} it is returned as-is.
     */
    public static <P extends V9.a_2<T>, T> V9.a_2<T> provider(P delegate) {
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
