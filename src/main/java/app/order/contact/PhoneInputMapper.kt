/*
 * Wraps the text of a consignee phone field as a DistrictSearchPresenter Phone input, turning the
 * CharSequence into a String.
 */
package app.order.contact

import app.order.DistrictSearchPresenter
import io.reactivex.functions.Function

object PhoneInputMapper : Function<CharSequence, DistrictSearchPresenter.Input.Phone> {
    override fun apply(t: CharSequence): DistrictSearchPresenter.Input.Phone {
        return DistrictSearchPresenter.Input.Phone(t.toString())
    }
}
