/*
 * Prints primitive arrays through unsigned views, so a negative element shows as its unsigned
 * value.
 */
@file:OptIn(ExperimentalUnsignedTypes::class)

package app.util

// Formats wrapped arrays as "[a, b, c]", or "null" for a missing array
object ArrayPrinter : ArrayPrinterBase() {
    @JvmStatic
    fun bytesToString(array: ByteArray?): String = array?.let { it.asUByteArray() }?.joinToString(", ", "[", "]") ?: "null"

    @JvmStatic
    fun intsToString(array: IntArray?): String = array?.let { it.asUIntArray() }?.joinToString(", ", "[", "]") ?: "null"

    @JvmStatic
    fun longsToString(array: LongArray?): String = array?.let { it.asULongArray() }?.joinToString(", ", "[", "]") ?: "null"

    @JvmStatic
    fun shortsToString(array: ShortArray?): String = array?.let { it.asUShortArray() }?.joinToString(", ", "[", "]") ?: "null"
}
