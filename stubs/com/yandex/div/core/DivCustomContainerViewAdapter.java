package com.yandex.div.core;

/** Stand-in: DivKit's adapter for custom container views (DivKit is not rebuilt); preload.PreloadUtils takes one. */
public interface DivCustomContainerViewAdapter {
}
