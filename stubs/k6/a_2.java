package k6;

/** Adapter: Dagger's Lazy under its obfuscated name. */
public interface a_2<T> extends dagger.Lazy<T> {
}
