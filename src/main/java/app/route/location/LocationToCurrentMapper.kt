/*
 * Casts each emitted value to an Android Location and wraps it as a Current input for a district
 * search presenter.
 */
package app.route.location

import android.location.Location
import app.order.DistrictSearchPresenter
import io.reactivex.functions.Function

object LocationToCurrentMapper : Function<Any, DistrictSearchPresenter.Input.Current> {
    override fun apply(t: Any): DistrictSearchPresenter.Input.Current {
        return DistrictSearchPresenter.Input.Current(location = t as Location)
    }
}
