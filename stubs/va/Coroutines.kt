// Adapters: kotlinx.coroutines types under their obfuscated names (va = kotlinx.coroutines); they hand on
// to the served kotlinx-coroutines.
@file:OptIn(InternalCoroutinesApi::class)

package va

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext

/** Dispatchers; b() = Dispatchers.IO. */
object b0_2 {
    @JvmStatic
    fun b(): CoroutineDispatcher = Dispatchers.IO
}

/** CoroutineExceptionHandler; N8 = its context key. */
interface I_2 : CoroutineExceptionHandler {
    companion object {
        @JvmField
        val N8: CoroutineContext.Key<CoroutineExceptionHandler> = CoroutineExceptionHandler
    }
}

typealias J0_2 = kotlinx.coroutines.MainCoroutineDispatcher

/** Delay (the dispatcher's timed resumption). */
interface U_2 : kotlinx.coroutines.Delay
