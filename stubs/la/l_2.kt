// Adapter: kotlin.jvm.functions.Function1 under its obfuscated name (la = kotlin.jvm.functions).
package la

typealias l_2<P, R> = (P) -> R
