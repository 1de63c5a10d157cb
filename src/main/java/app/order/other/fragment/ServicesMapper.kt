/*
 * Wraps the ServiceModel list from the counter view model in BookingInput.Services for the booking
 * input relay.
 */
package app.order.other.fragment

import app.order.BookingViewModel.BookingInput
import com.teldavex.vanclientv1.model.ServiceModel
import io.reactivex.functions.Function

object ServicesMapper: Function<List<ServiceModel>, BookingInput.Services> {
  override fun apply(t: List<ServiceModel>): BookingInput.Services {
    return BookingInput.Services(t)
  }
}
