/*
 * Passes a pair only when the first presenter in its list has no district; the list must not be
 * empty.
 */
package app.route.location

import app.order.DistrictSearchPresenter
import io.reactivex.functions.Predicate

object RouteEmptyFilter : Predicate<Any> {
    override fun test(t: Any): Boolean =
        !(t as Pair<*, List<DistrictSearchPresenter>>).second.first().hasDistrict()

}
