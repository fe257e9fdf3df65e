/*
 * Static hooks for binding and unbinding a DivKit extension handler on a rendered view; both
 * bodies are empty, so every call returns at once and ignores all of its arguments.
 */
package app.alsara

import com.yandex.div2.Div
import android.view.View
import com.yandex.div.core.extension.DivExtensionHandler
import com.yandex.div.core.view2.Div2View
import com.yandex.div.json.expressions.ExpressionResolver

object DivExtensionBinder {

    // No-op by default.
    @JvmStatic
    fun bindExtension(
        handler: DivExtensionHandler,
        divView: Div2View,
        resolver: ExpressionResolver,
        view: View,
        div: Div
    ) {
    }

    // No-op by default.
    @JvmStatic
    fun unbindExtension(handler: DivExtensionHandler, div: Div, resolver: ExpressionResolver) {
    }
}
