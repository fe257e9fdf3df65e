package A2;

import java.io.IOException;

/**
 * Glide 3's ResourceDecoder under its obfuscated name (Glide 4, which the app's loads use, changed this
 * API): a(source, width, height) decodes a resource; getId() names the decoder for cache keys.
 */
public interface e_2<T, Z> {
    C2.k_2<Z> a(T source, int width, int height) throws IOException;

    String getId();
}
