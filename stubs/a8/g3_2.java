package a8;

/** Stand-in for DivKit's Div model under its obfuscated name (Yandex DivKit, not rebuilt). */
public abstract class g3_2 {
}
