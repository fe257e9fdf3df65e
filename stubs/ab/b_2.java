package ab;

import javax.net.ssl.X509TrustManager;

import okhttp3.internal.platform.android.AndroidCertificateChainCleaner;
import okhttp3.internal.tls.CertificateChainCleaner;

/**
 * Adapter: OkHttp's AndroidCertificateChainCleaner factory under its obfuscated name, for app.tls.AndroidTlsPlatform:
 * d.a(trustManager) gives the Android cleaner where the device supports it, else null. (Java, as the class is
 * internal to Kotlin callers.)
 */
public final class b_2 {
    public static final Factory d = new Factory();

    public static final class Factory {
        public CertificateChainCleaner a(X509TrustManager trustManager) {
            return AndroidCertificateChainCleaner.Companion.buildIfSupported(trustManager);
        }
    }
}
