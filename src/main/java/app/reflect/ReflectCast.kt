/*
 * Checks isInstance before casting; on failure the message shows null if getQualifiedName returns
 * null.
 */
package app.reflect

@Suppress("UNCHECKED_CAST")
fun <T : Any> ReflectClass<T>.cast(value: Any?): T {
    if (!isInstance(value)) {
        throw ClassCastException("Value cannot be cast to ${getQualifiedName()}")
    }
    return value as T
}
