package app.scoping;

/**
 * Marker sub-type of {@link V9.a_2}.
 */
public interface ScopedProvider<T> extends V9.a_2<T> {}
