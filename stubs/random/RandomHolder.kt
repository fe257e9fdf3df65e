// Adapter: kotlin.random.Random under the names that exception.SuppressionHelper (a copy of Kotlin's platform
// implementations) and app.ads2.ThumbnailNotifier use: RandomHolder.instance is the default random, handing on to Kotlin's.
package random

abstract class RandomHolder : kotlin.random.Random() {
    companion object {
        @JvmStatic
        val instance: RandomHolder = RandomHolderImpl()
    }
}

class RandomHolderImpl : RandomHolder() {
    override fun nextBits(bitCount: Int): Int = kotlin.random.Random.Default.nextBits(bitCount)
}
