/*
 * The three variance kinds a type parameter or argument can carry.
 */
package app.reflect

enum class Variance {

    INVARIANT,

    IN,

    OUT
    ;
}
