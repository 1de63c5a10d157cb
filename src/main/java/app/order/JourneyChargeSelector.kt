/*
 * Picks the journey charge out of an enquiry's price model, for use as an Rx mapping step.
 */
package app.order

import com.teldavex.vanclientv1.model.Charge
import com.teldavex.vanclientv1.model.EnquiryPriceModel
import com.teldavex.vanclientv1.model.OrderChargeItem
import io.reactivex.functions.Function

object JourneyChargeSelector : Function<EnquiryPriceModel, Charge> {
  /**
   * Takes the first charge whose item is Journey; if there is none, it returns a new default
   * Charge rather than null.
   */
  override fun apply(priceModel: EnquiryPriceModel): Charge = 
    priceModel.charges.find { charge -> charge.item == OrderChargeItem.Journey } ?: Charge()
}
