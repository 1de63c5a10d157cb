/*
 * Maps each Unit emission, such as a click, to the constant true.
 */
package app.order.other.fragment

import io.reactivex.functions.Function

object ClickToTrueMapper: Function<Unit, Boolean> {
  override fun apply(t: Unit): Boolean {
    return true
  }
}
