package e6;

/** Stand-in for FirebaseRemoteConfigValue under its obfuscated name ({@code a()} asString). */
public final class o_2 {
    private final String value;

    public o_2(String value) {
        this.value = value;
    }

    public String a() {
        return value;
    }
}
