// Adapter: kotlinx-coroutines-android's HandlerContext (the Handler-backed dispatcher) under the name that
// app.threading.MainDispatchers (a copy of its main-dispatcher setup) creates, on the copied sealed base
// MainLooperDispatcher; it hands every dispatch and delay on to the served library's dispatcher for the handler.
@file:OptIn(InternalCoroutinesApi::class)

package app.threading

import android.os.Handler
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlin.coroutines.CoroutineContext

class HandlerContext(handler: Handler) : MainLooperDispatcher() {
    private val served = handler.asCoroutineDispatcher()

    override val immediate: MainCoroutineDispatcher
        get() = served.immediate

    override fun isDispatchNeeded(context: CoroutineContext): Boolean = served.isDispatchNeeded(context)

    override fun dispatch(context: CoroutineContext, block: Runnable) = served.dispatch(context, block)

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) =
        (served as Delay).scheduleResumeAfterDelay(timeMillis, continuation)

    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle =
        (served as Delay).invokeOnTimeout(timeMillis, block, context)

    override fun toString(): String = served.toString()
}
