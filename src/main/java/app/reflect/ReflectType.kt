/*
 * Type described by an optional classifier, its arguments and a nullability flag.
 */
package app.reflect

interface ReflectType : DownloadHelper {

    val classifier: UrlTypeChecker?

    val arguments: List<TypeArgument>

    val isMarkedNullable: Boolean
}
