/*
 * Requires AdBase subclasses to supply a request type and an image limit.
 */
package ads

abstract class AdConfig : AdBase() {
    abstract fun getRequestType(): Int

    abstract fun getMaxImages(): Int
}
