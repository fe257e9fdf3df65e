/*
 * Gives OkHttp a Platform for Android 10 and newer that hands TLS extension setup and ALPN
 * protocol lookup to the first socket adapter that claims a socket. The adapter list is filtered
 * once at construction to those supported on the device. Certificate chain cleaning uses b_2.d.a's
 * result when it is non-null and the default otherwise. Cleartext permission is taken from
 * NetworkSecurityPolicy.
 */
package app.tls

import ab.b_2
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.Android10SocketAdapter
import okhttp3.internal.platform.android.AndroidSocketAdapter
import okhttp3.internal.platform.android.BouncyCastleSocketAdapter
import okhttp3.internal.platform.android.ConscryptSocketAdapter
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter
import android.annotation.SuppressLint
import android.os.Build
import android.security.NetworkSecurityPolicy
import okhttp3.internal.tls.CertificateChainCleaner
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager

class AndroidTlsPlatform : Platform() {
    private val socketAdapters: List<SocketAdapter>

    init {
        // Keep only the socket adapters that work on this device
        socketAdapters = listOf(
            Android10SocketAdapter(),
            DeferredSocketAdapter(AndroidSocketAdapter.playProviderFactory),
            DeferredSocketAdapter(ConscryptSocketAdapter.factory),
            DeferredSocketAdapter(BouncyCastleSocketAdapter.factory)
        ).filter { it.isSupported() }
    }

    override fun buildCertificateChainCleaner(trustManager: X509TrustManager): CertificateChainCleaner {
        // A non-null result from b_2.d.a replaces the default cleaner.
        b_2.d.a(trustManager)?.let {
            return it
        }
        return super.buildCertificateChainCleaner(trustManager)
    }

    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // With no matching adapter nothing is configured and no error is raised.
        socketAdapters.firstOrNull { it.matchesSocket(sslSocket) }?.configureTlsExtensions(sslSocket, hostname, protocols)
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // Returns null when no adapter matches the socket.
        return socketAdapters.firstOrNull { it.matchesSocket(sslSocket) }?.getSelectedProtocol(sslSocket)
    }

    @SuppressLint("NewApi")
    override fun isCleartextTrafficPermitted(hostname: String): Boolean {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)
    }

    companion object {
        /**
         * Computed once; create returns null off Android or below API 29.
         */
        private val supported = Platform.isAndroid && Build.VERSION.SDK_INT >= 29

        fun create(): Platform? {
            return if (isAvailable()) AndroidTlsPlatform() else null
        }

        fun isAvailable(): Boolean {
            return supported
        }
    }
}
