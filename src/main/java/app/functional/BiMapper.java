/*
 * Functional interface that maps two inputs to one result, usable as a lambda.
 */
package app.functional;

public interface BiMapper<T1, T2, R> {
    R map(T1 src1, T2 src2);
}
