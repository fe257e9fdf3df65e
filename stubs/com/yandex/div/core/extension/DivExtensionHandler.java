package com.yandex.div.core.extension;

/** Stand-in for DivKit's extension handler (Yandex DivKit, not rebuilt). */
public interface DivExtensionHandler {
}
