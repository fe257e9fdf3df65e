package app.threading

import va.J0_2
import va.U_2

/**
 * Base class for handler-backed dispatchers.
 */
sealed class MainLooperDispatcher : J0_2(), U_2
