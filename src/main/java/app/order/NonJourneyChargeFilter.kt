/*
 * Returns the model's charges without any Journey item or any charge of value 0, keeping their
 * order. An empty list results if none qualify.
 */
package app.order

import com.teldavex.vanclientv1.model.Charge
import com.teldavex.vanclientv1.model.EnquiryPriceModel
import com.teldavex.vanclientv1.model.OrderChargeItem
import io.reactivex.functions.Function

object NonJourneyChargeFilter : Function<EnquiryPriceModel, List<Charge>> {
    override fun apply(model: EnquiryPriceModel): List<Charge> {
        return model.charges.filter { it.item != OrderChargeItem.Journey && it.value != 0}
    }
}
