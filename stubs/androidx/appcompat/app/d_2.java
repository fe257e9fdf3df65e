package androidx.appcompat.app;

/** Adapter: AppCompatActivity under its obfuscated name; it is the real AppCompatActivity. */
public class d_2 extends AppCompatActivity {
}
