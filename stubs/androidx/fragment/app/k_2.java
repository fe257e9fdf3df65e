package androidx.fragment.app;

/** Adapter: FragmentActivity under its obfuscated name; it is the real FragmentActivity. */
public class k_2 extends FragmentActivity {
}
