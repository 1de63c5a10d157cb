/*
 * Formats a byte as two lowercase hex digits, e.g. 10 gives 0a.
 */
package app.ui.widget

object HexByteFormatter: Function1<Byte, String> {
    override fun invoke(value: Byte) = String.format("%02x", value)
}
