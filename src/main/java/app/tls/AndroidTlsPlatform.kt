package app.tls

import Pa.z_2
import Za.h_2
import ab.a_2
import ab.b_2
import ab.f_2
import ab.g_2
import ab.i_2
import ab.j_2
import ab.k_2
import android.annotation.SuppressLint
import android.os.Build
import android.security.NetworkSecurityPolicy
import cb.c_2
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager

class AndroidTlsPlatform : h_2() {
    private val socketAdapters: List<k_2>

    init {
        // Keep only the socket adapters that work on this device
        socketAdapters = listOf(
            a_2.a.a(),
            j_2(f_2.f.d()),
            j_2(i_2.a.a()),
            j_2(g_2.a.a())
        ).filter { it.isSupported() }
    }

    override fun c(trustManager: X509TrustManager): c_2 {
        b_2.d.a(trustManager)?.let {
            return it
        }
        return super.c(trustManager)
    }

    override fun e(sslSocket: SSLSocket, hostname: String?, protocols: List<z_2>) {
        socketAdapters.firstOrNull { it.matchesSocket(sslSocket) }?.configureTlsExtensions(sslSocket, hostname, protocols)
    }

    override fun h(sslSocket: SSLSocket): String? {
        return socketAdapters.firstOrNull { it.matchesSocket(sslSocket) }?.getSelectedProtocol(sslSocket)
    }

    @SuppressLint("NewApi")
    override fun j(hostname: String): Boolean {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)
    }

    companion object {
        private val supported = h_2.a.h() && Build.VERSION.SDK_INT >= 29

        fun create(): h_2? {
            return if (isAvailable()) AndroidTlsPlatform() else null
        }

        fun isAvailable(): Boolean {
            return supported
        }
    }
}
