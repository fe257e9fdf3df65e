package k6;

/**
 * Dagger's Lazy under its obfuscated name: a value made on the first get() and kept. (Dagger is served,
 * but its jar isn't on the class path the project's tools compile with; the interface is this one method.)
 */
public interface a_2<T> {
    T get();
}
