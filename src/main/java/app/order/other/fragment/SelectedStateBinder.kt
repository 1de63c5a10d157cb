/*
 * Sets the given ImageButton's selected state to each Boolean it is invoked with.
 */
package app.order.other.fragment

import android.widget.ImageButton

class SelectedStateBinder(private val button: ImageButton): (Boolean) -> Unit {
  override fun invoke(t: Boolean) {
    button.isSelected = t
  }
}
