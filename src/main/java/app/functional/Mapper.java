/*
 * Functional interface that maps one input to one result, usable as a lambda.
 */
package app.functional;

public interface Mapper<T, R> {
    R map(T src);
}
