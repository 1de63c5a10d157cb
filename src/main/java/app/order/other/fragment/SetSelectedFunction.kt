/*
 * Sets the button's selected state from each emitted selection value.
 */
package app.order.other.fragment

import android.widget.ImageButton

class SetSelectedFunction(
    private val button: ImageButton
) :
  (Boolean) -> (Unit) {
  override fun invoke(selected: Boolean) {
    button.isSelected = selected
  }

}
