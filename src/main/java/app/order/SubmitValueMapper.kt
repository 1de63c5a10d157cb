package app.order

import com.teldavex.vanclientv1.viewModel.TipsAmount
import io.reactivex.functions.Function

/**
 * Reduces a tips selection to its amount, for use in Rx map().
 */
object SubmitValueMapper : Function<SelectTips, TipsAmount> {
    override fun apply(it: SelectTips) = it.tips
}
