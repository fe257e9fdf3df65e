/*
 * Subtype of Callable that adds no methods, so any Callable-style lambda fits it.
 */
package app.functional;

import java.util.concurrent.Callable;

public interface ResultCallable<R> extends Callable<R> {
}
