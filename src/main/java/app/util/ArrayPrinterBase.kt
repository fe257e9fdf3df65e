/*
 * Declares an empty open base class that ArrayPrinter extends.
 */
package app.util

open class ArrayPrinterBase
