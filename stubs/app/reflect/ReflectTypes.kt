// Adapters: kotlin.reflect's interfaces under the names that the app.reflect copies (KClass, KProperty1, KFunction,
// KType) extend. BaseProperty is KProperty as these copies know it: ReflectProperty declares its own getter.
package app.reflect

typealias FeedManager<R> = kotlin.reflect.KCallable<R>

typealias DownloadHelper = kotlin.reflect.KAnnotatedElement

typealias UrlTypeChecker = kotlin.reflect.KClassifier

typealias MemberContainer = kotlin.reflect.KDeclarationContainer

typealias TypeArgument = kotlin.reflect.KTypeProjection

interface BaseProperty<out V> : kotlin.reflect.KCallable<V>
