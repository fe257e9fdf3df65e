/*
 * A coroutine exception handler that, on API 26 and 27 only, forwards each exception to the
 * thread's uncaught-exception pre-handler. It reaches that pre-handler through a static Thread
 * method found by reflection. The lookup runs once and its result is cached in a volatile field,
 * including a failed lookup.
 */
package app.threading

import android.annotation.SuppressLint
import android.os.Build
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import java.lang.reflect.Method
import java.lang.reflect.Modifier

internal class PreHandlerExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    @Volatile
    private var _preHandler: Any? = this

    @Suppress("BlockingMethodInNonBlockingContext", "JavaReflectionMemberAccess")
    private fun getPreHandler(): Method? {
        if (_preHandler !== this) return _preHandler as Method?
        val method = try {
            Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")
                .takeIf { Modifier.isPublic(it.modifiers) && Modifier.isStatic(it.modifiers) }
        } catch (t: Throwable) {
            null
        }
        _preHandler = method
        return method
    }

    @SuppressLint("NewApi")
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // On other API levels, or when no pre-handler is found or it is not an
        // UncaughtExceptionHandler, nothing is done with the exception.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.O..Build.VERSION_CODES.O_MR1) {
            val preHandler = getPreHandler()?.invoke(null)
            (preHandler as? Thread.UncaughtExceptionHandler)
                ?.uncaughtException(Thread.currentThread(), exception)
        }
    }

}
