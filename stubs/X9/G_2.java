package X9;

/** Adapter: kotlin.Unit under its obfuscated name, used only as a return type (callers return null). */
public final class G_2 {
    private G_2() {
    }
}
