/*
 * Maps each incoming Unit, such as a click, to true.
 */
package app.order.other.fragment

import io.reactivex.functions.Function

object AlwaysTrueMapper : Function<Unit, Boolean> {
  override fun apply(t: Unit): Boolean {
    return true
  }
}
