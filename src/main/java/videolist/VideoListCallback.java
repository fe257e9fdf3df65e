/*
 * Receives the loaded items together with the sink that produced them.
 */
package videolist;

import java.util.List;

public interface VideoListCallback<T> {
    void deliver(List<T> items, VideoListSink<T> sinker);
}
