/*
 * Marker type with no methods, implemented by VideoQuery and handed back to callbacks.
 */
package videolist;

public interface VideoListSink<T> {
}
