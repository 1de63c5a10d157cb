/*
 * Accepts an empty phone; any other string, even whitespace, must pass isValidPhone.
 */
package app.order

import app.ui.widget.isValidPhone
import io.reactivex.functions.Function

object IsBlankOrValid: Function<String, Boolean> {
    override fun apply(phone: String): Boolean = phone.isEmpty() || phone.isValidPhone()
}
