/*
 * Builds Handlers that post to a Looper, asynchronously when asked, and exposes a main-thread
 * dispatcher wrapped around an async Handler for the main looper.
 */
package app.threading

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

@Suppress("HasPlatformType")
object MainDispatchers {

    @JvmField
    val main: MainLooperDispatcher? = runCatching {
        HandlerContext(createHandler(Looper.getMainLooper(), true))
    }.getOrNull()

    @JvmStatic
    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    @SuppressWarnings("PrivateApi", "SoonBlockedPrivateApi")
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async) {
            return Handler(looper)
        }
        // API 28 and up call the static createAsync through reflection; older releases use the
        // hidden three-argument constructor with async set to true. Only NoSuchMethodException is
        // caught, so other reflection failures reach the caller.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        } else try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            ).newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
            // Hidden constructor absent, fall back to a plain Handler.
            Handler(looper)
        }
    }

    @Volatile
    @Suppress("PrivateApi", "DiscouragedPrivateApi")
    private var choreographer: Choreographer? = null

}
