package com.yandex.div.core;

/** Stand-in: DivKit's preloader (DivKit is not rebuilt): a preload that has nothing to load; EMPTY is its finished reference. */
public class DivPreloader {

    public interface Callback {
        void finish(boolean hasErrors);
    }

    public static class PreloadReference {
        public static final PreloadReference EMPTY = new PreloadReference();

        public void cancel() {
        }
    }
}
