// Adapter: kotlin.Function under its obfuscated name.
package X9

typealias g_2<R> = kotlin.Function<R>
