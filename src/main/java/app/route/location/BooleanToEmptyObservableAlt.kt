/*
 * Maps any Boolean to an empty Observable, ignoring its value, so a flatMap adds nothing.
 */
package app.route.location

import io.reactivex.Observable
import io.reactivex.functions.Function

object BooleanToEmptyObservableAlt : Function<Boolean, Observable<Any>> {
  override fun apply(t: Boolean): Observable<Any> {
    return Observable.empty()
  }
}
