package com.yandex.div2;

/** Stand-in for DivKit's Div model (Yandex DivKit, not rebuilt). */
public abstract class Div {
}
