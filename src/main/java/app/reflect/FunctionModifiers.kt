package app.reflect

interface FunctionModifiers<out R> : FeedManager<R>, X9.g_2<R> {

    val isExternal: Boolean

    val isInfix: Boolean

    val isInline: Boolean

    override val isSuspend: Boolean

    val isOperator: Boolean
}
