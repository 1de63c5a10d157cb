/*
 * Predicate that passes only charges whose item is Journey and rejects every other item.
 */
package app.order

import com.teldavex.vanclientv1.model.Charge
import com.teldavex.vanclientv1.model.OrderChargeItem
import io.reactivex.functions.Predicate

object JourneyChargeFilter : Predicate<Charge> {
    override fun test(it: Charge): Boolean {
        return it.item == OrderChargeItem.Journey
    }
}
