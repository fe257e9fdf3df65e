@file:OptIn(InternalCoroutinesApi::class)

package app.threading

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Base class for handler-backed dispatchers.
 */
sealed class MainLooperDispatcher : MainCoroutineDispatcher(), Delay
