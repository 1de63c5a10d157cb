package app.order

import io.reactivex.functions.Function

/**
 * Reduces a RatingResult to its rating, for use in Rx map().
 */
object SubmitValueMapper : Function<RatingResult, Float> {
    override fun apply(it: RatingResult) = it.rating
}
