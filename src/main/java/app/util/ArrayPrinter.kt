package app.util

import X9.B_2
import X9.E_2
import X9.x_2
import X9.z_2

// Formats wrapped arrays as "[a, b, c]", or "null" for a missing array
object ArrayPrinter : ArrayPrinterBase() {
    @JvmStatic
    fun bytesToString(array: ByteArray?): String = array?.let { x_2.c(it) }?.joinToString(", ", "[", "]") ?: "null"

    @JvmStatic
    fun intsToString(array: IntArray?): String = array?.let { z_2.c(it) }?.joinToString(", ", "[", "]") ?: "null"

    @JvmStatic
    fun longsToString(array: LongArray?): String = array?.let { B_2.c(it) }?.joinToString(", ", "[", "]") ?: "null"

    @JvmStatic
    fun shortsToString(array: ShortArray?): String = array?.let { E_2.c(it) }?.joinToString(", ", "[", "]") ?: "null"
}
