package callbacks;

/**
 * A screen that shows the preloaded native ad once the ad layer knows whether there is one. The ad
 * layer tells {@link #DISPATCHER}; a screen that registers later hears the last state once its start is done.
 */
public interface AdsStateListener {
    Dispatcher DISPATCHER = new Dispatcher();

    void onAdsReady();

    void onAdsUnavailable();

    final class Dispatcher {
        private AdsStateListener listener;
        private Boolean ready;

        public void register(AdsStateListener listener) {
            this.listener = listener;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(this::deliver);
        }

        public void unregister() {
            listener = null;
        }

        public void adsReady() {
            ready = true;
            deliver();
        }

        public void adsUnavailable() {
            ready = false;
            deliver();
        }

        private void deliver() {
            if (listener == null || ready == null) {
                return;
            }
            if (ready) {
                listener.onAdsReady();
            } else {
                listener.onAdsUnavailable();
            }
        }
    }
}
