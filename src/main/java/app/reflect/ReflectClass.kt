/*
 * Class handle with nullable name queries and an instance test.
 */
package app.reflect

interface ReflectClass<T> : MemberContainer, DownloadHelper, UrlTypeChecker {

    fun getQualifiedName(): String?

    fun getSimpleName(): String?

    fun isInstance(value: Any?): Boolean
}
