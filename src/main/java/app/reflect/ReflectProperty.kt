package app.reflect

interface ReflectProperty<out T, out V> : BaseProperty<V>, la.l_2<T, V> {

    val getter: Getter<T, V>

    fun get(receiver: T): V

    interface Getter<out T, out V> : FunctionModifiers<V>, la.l_2<T, V>
}
