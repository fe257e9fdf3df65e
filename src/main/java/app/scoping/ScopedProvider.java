package app.scoping;

import javax.inject.Provider;

/**
 * Marker sub-type of {@link Provider}.
 */
public interface ScopedProvider<T> extends Provider<T> {}
