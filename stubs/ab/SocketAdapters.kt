// Adapters: OkHttp's Android socket adapters (okhttp3.internal.platform.android) under their obfuscated names, for
// app.tls.AndroidTlsPlatform: k_2 SocketAdapter, j_2 DeferredSocketAdapter; a_2.a.a() the Android 10 adapter (its
// isSupported() tells whether it works here), f_2.f.d() / i_2.a.a() / g_2.a.a() the Play provider's, Conscrypt's and
// BouncyCastle's adapter factories. b_2, the Android certificate chain cleaner's factory, is in Java (that class is
// internal to Kotlin callers).
package ab

import okhttp3.internal.platform.android.Android10SocketAdapter
import okhttp3.internal.platform.android.AndroidSocketAdapter
import okhttp3.internal.platform.android.BouncyCastleSocketAdapter
import okhttp3.internal.platform.android.ConscryptSocketAdapter
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter

typealias k_2 = SocketAdapter

typealias j_2 = DeferredSocketAdapter

class a_2 private constructor() {
    companion object a {
        fun a(): SocketAdapter = Android10SocketAdapter()
    }
}

class f_2 private constructor() {
    companion object f {
        fun d(): DeferredSocketAdapter.Factory = AndroidSocketAdapter.playProviderFactory
    }
}

class i_2 private constructor() {
    companion object a {
        fun a(): DeferredSocketAdapter.Factory = ConscryptSocketAdapter.factory
    }
}

class g_2 private constructor() {
    companion object a {
        fun a(): DeferredSocketAdapter.Factory = BouncyCastleSocketAdapter.factory
    }
}
