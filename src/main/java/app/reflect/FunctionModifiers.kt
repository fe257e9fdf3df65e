/*
 * Modifier flags of a callable function that is also a FeedManager; isSuspend overrides the
 * supertype's declaration.
 */
package app.reflect

interface FunctionModifiers<out R> : FeedManager<R>, Function<R> {

    val isExternal: Boolean

    val isInfix: Boolean

    val isInline: Boolean

    override val isSuspend: Boolean

    val isOperator: Boolean
}
