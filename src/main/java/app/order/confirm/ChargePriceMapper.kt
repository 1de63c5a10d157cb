/*
 * Maps a Charge to its value formatted as HKD, usable as an Rx map step.
 */
package app.order.confirm

import app.ui.widget.formatHkd
import com.teldavex.vanclientv1.model.Charge
import io.reactivex.functions.Function

internal object ChargePriceMapper: Function<Charge, String> {
    override fun apply(it: Charge) : String = it.value.formatHkd()
}
