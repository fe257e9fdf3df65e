// Adapter: OkHttp's Platform under its obfuscated name, for app.tls.AndroidTlsPlatform (a copy of OkHttp's
// Android 10 platform): c = buildCertificateChainCleaner, e = configureTlsExtensions, h = getSelectedProtocol,
// j = isCleartextTrafficPermitted; OkHttp's calls hand on to them. a.h() = Platform.isAndroid.
package Za

import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import okhttp3.internal.tls.CertificateChainCleaner

open class h_2 : Platform() {
    open fun c(trustManager: X509TrustManager): CertificateChainCleaner = super.buildCertificateChainCleaner(trustManager)

    open fun e(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) =
        super.configureTlsExtensions(sslSocket, hostname, protocols)

    open fun h(sslSocket: SSLSocket): String? = super.getSelectedProtocol(sslSocket)

    open fun j(hostname: String): Boolean = super.isCleartextTrafficPermitted(hostname)

    override fun buildCertificateChainCleaner(trustManager: X509TrustManager) = c(trustManager)

    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) =
        e(sslSocket, hostname, protocols)

    override fun getSelectedProtocol(sslSocket: SSLSocket) = h(sslSocket)

    override fun isCleartextTrafficPermitted(hostname: String) = j(hostname)

    companion object a {
        fun h(): Boolean = Platform.isAndroid
    }
}
