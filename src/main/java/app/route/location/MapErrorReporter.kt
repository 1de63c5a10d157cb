/*
 * An RxJava error consumer that hands each Throwable to MapService.logError.
 */
package app.route.location

import com.teldavex.vanclientv1.api.MapService
import io.reactivex.functions.Consumer

object MapErrorReporter : Consumer<Throwable> {
  override fun accept(t: Throwable) {
    MapService.logError(t)
  }
}
