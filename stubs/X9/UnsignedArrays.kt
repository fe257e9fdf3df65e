// Adapters: Kotlin's unsigned array types under their obfuscated names (X9 = kotlin); c() = box-impl,
// the unsigned view of a signed array, whose elements print as unsigned numbers.
@file:OptIn(ExperimentalUnsignedTypes::class)

package X9

object x_2 {
    @JvmStatic
    fun c(array: ByteArray): UByteArray = array.asUByteArray()
}

object z_2 {
    @JvmStatic
    fun c(array: IntArray): UIntArray = array.asUIntArray()
}

object B_2 {
    @JvmStatic
    fun c(array: LongArray): ULongArray = array.asULongArray()
}

object E_2 {
    @JvmStatic
    fun c(array: ShortArray): UShortArray = array.asUShortArray()
}
