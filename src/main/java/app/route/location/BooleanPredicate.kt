/*
 * An RxJava filter predicate that passes through only true values.
 */
package app.route.location

import io.reactivex.functions.Predicate

object BooleanPredicate: Predicate<Boolean> {
  override fun test(b: Boolean): Boolean {
    return b
  }
}
