package C2;

/** Glide 3's Resource under its obfuscated name: a decoded value, given by get(). */
public interface k_2<Z> {
    Z get();
}
