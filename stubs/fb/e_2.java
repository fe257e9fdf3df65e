package fb;

import org.apache.commons.lang3.Validate;

/** Adapter: Commons Lang's Validate under its obfuscated name fb.e_2; hands on to the served library. */
public final class e_2 {
    private e_2() {
    }

    /** isTrue(expression, message) */
    public static void a(boolean expression, String message) {
        Validate.isTrue(expression, message);
    }
}
