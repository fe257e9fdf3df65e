// Adapter: kotlin.reflect.KProperty1 under its obfuscated name (la = kotlin.reflect).
package la

typealias l_2<T, V> = kotlin.reflect.KProperty1<T, V>
