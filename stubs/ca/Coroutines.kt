// Adapters: kotlin.coroutines types under their obfuscated names (ca = kotlin.coroutines).
package ca

typealias a_2 = kotlin.coroutines.AbstractCoroutineContextElement

typealias i_2 = kotlin.coroutines.CoroutineContext
