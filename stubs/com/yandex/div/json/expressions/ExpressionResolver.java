package com.yandex.div.json.expressions;

/** Stand-in for DivKit's expression resolver (Yandex DivKit, not rebuilt). */
public interface ExpressionResolver {
}
