package androidx.core.content;

/** Adapter: ContextCompat under its obfuscated name; its static members are ContextCompat's. */
public class a_2 extends ContextCompat {
}
