package preload

import com.yandex.div.core.DivCustomContainerViewAdapter
import com.yandex.div.core.DivPreloader
import model.CustomItem

object PreloadUtils {

    // Nothing is preloaded; the empty reference is returned right away.
    @JvmStatic
    fun startPreload(
        customViewAdapter: DivCustomContainerViewAdapter,
        item: CustomItem,
        callback: DivPreloader.Callback
    ): DivPreloader.PreloadReference {
        return DivPreloader.PreloadReference.EMPTY
    }
}
