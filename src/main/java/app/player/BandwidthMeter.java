/*
 * Contract for a component that reports a bitrate estimate, a time-to-first-byte value and a D_2
 * transfer listener, and that accepts event listeners paired with a Handler. Its nested
 * EventDispatcher keeps those pairs in a CopyOnWriteArrayList and, for each bandwidth sample,
 * posts the callback to each registered listener's own Handler, so listeners run on their
 * handler's thread rather than the caller's.
 */
package app.player;

import A0.D_2;

import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

public interface BandwidthMeter {
    
    interface EventListener {
        void onBandwidthSample(int activeTransferCount, long bytesTransferred, long bitsPerSecond);

        final class EventDispatcher {
            private final CopyOnWriteArrayList<HandlerListener> listeners = new CopyOnWriteArrayList<>();

            private static void notifyListener(
                    HandlerListener holder,
                    int activeTransferCount,
                    long bytesTransferred,
                    long bitsPerSecond) {
                holder.listener.onBandwidthSample(activeTransferCount, bytesTransferred, bitsPerSecond);
            }

            public void addListener(Handler eventHandler, EventListener eventListener) {
                x0.a_2.e(eventHandler);
                x0.a_2.e(eventListener);
                // Removing first keeps one registration per listener object, so re-adding it with
                // another Handler replaces the old pairing instead of producing duplicate calls.
                removeListener(eventListener);
                listeners.add(new HandlerListener(eventHandler, eventListener));
            }

            public void dispatchBandwidthSample(
                    int activeTransferCount, long bytesTransferred, long bitsPerSecond) {
                // The copy-on-write iterator walks a snapshot, so listeners added or removed
                // during dispatch do not disturb this loop.
                for (HandlerListener handlerListener : listeners) {
                    if (!handlerListener.released) {
                        handlerListener.handler.post(
                                () ->
                                        notifyListener(
                                                handlerListener,
                                                activeTransferCount,
                                                bytesTransferred,
                                                bitsPerSecond));
                    }
                }
            }

            public void removeListener(EventListener eventListener) {
                for (HandlerListener handlerListener : listeners) {
                    // Matches by identity; each matching entry is marked released before removal,
                    // so a dispatch still iterating an older snapshot skips it.
                    if (handlerListener.listener == eventListener) {
                        handlerListener.release();
                        listeners.remove(handlerListener);
                    }
                }
            }

            private static final class HandlerListener {

                private final Handler handler;
                private final EventListener listener;

                private boolean released;

                public HandlerListener(Handler handler, EventListener eventListener) {
                    this.handler = handler;
                    listener = eventListener;
                }

                public void release() {
                    released = true;
                }
            }
        }
    }

    long getBitrateEstimate();

    long getTimeToFirstByte();

    D_2 getTransferListener();

    void addEventListener(Handler eventHandler, EventListener eventListener);

    void removeEventListener(EventListener eventListener);
}
