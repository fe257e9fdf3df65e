/*
 * Declares an empty final class with no fields or methods, so it holds no state and does no work.
 */
package app.main;

public final class PlayerPlaceholder {
}
