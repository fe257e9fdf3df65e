/*
 * Attaches one throwable to another as a suppressed exception, calling Throwable.addSuppressed
 * through reflection, and builds a RandomHolderImpl on request.
 */
package exception

import java.lang.reflect.Method
import random.RandomHolder
import random.RandomHolderImpl

open class SuppressionHelper {

    /**
     * Initialized on first access, so the reflective lookup runs once rather than on every call.
     */
    private object ReflectionCache {
        @JvmField
        val addSuppressedMethod: Method? =
            Throwable::class.java
                .methods
                .firstOrNull { method ->
                    method.name == "addSuppressed" &&
                        method.parameterTypes.singleOrNull() == Throwable::class.java
                }

        @JvmField
        val getSuppressedMethod: Method? =
            Throwable::class.java.methods.firstOrNull { method -> method.name == "getSuppressed" }
    }

    /**
     * Does nothing when the lookup found no addSuppressed, since the null-safe call skips invoke;
     * exceptions thrown by invoke itself propagate to the caller.
     */
    open fun addSuppressedSafe(cause: Throwable, exception: Throwable) {
        ReflectionCache.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createImpl(): RandomHolder = RandomHolderImpl()
}
