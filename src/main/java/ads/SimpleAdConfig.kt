/*
 * Abstract AdBase subtype that adds no members of its own.
 */
package ads

abstract class SimpleAdConfig : AdBase()
