/*
 * Wraps the text of a consignee name field as a DistrictSearchPresenter Name input, turning the
 * CharSequence into a String.
 */
package app.order.contact

import app.order.DistrictSearchPresenter
import io.reactivex.functions.Function

object NameInputMapper : Function<CharSequence, DistrictSearchPresenter.Input.Name> {
    override fun apply(t: CharSequence): DistrictSearchPresenter.Input.Name {
        return DistrictSearchPresenter.Input.Name(t.toString())
    }
}
