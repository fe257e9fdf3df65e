/*
 * Property read from a receiver T, callable directly or through its getter.
 */
package app.reflect

interface ReflectProperty<T, out V> : BaseProperty<V>, (T) -> V {

    val getter: Getter<T, V>

    fun get(receiver: T): V

    interface Getter<T, out V> : FunctionModifiers<V>, (T) -> V
}
