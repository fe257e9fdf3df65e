// Adapter: OkHttp's CertificateChainCleaner under its obfuscated name (for app.tls.AndroidTlsPlatform).
package cb

typealias c_2 = okhttp3.internal.tls.CertificateChainCleaner
