/*
 * Sends a Current location input to the first presenter in the paired list, but only while that
 * presenter still has no district.
 */
package app.route.location

import app.order.DistrictSearchPresenter
import io.reactivex.functions.Consumer

object RouteSelectionConsumer : Consumer<Any> {
    override fun accept(t: Any) {
        t.run {
            val pair = this as Pair<DistrictSearchPresenter.Input.Current, List<DistrictSearchPresenter>>
            if (!pair.second.first().hasDistrict())
                pair.second.first().inputRelay.accept(pair.first)
        }
    }
}
