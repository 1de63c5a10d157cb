/*
 * Pairs a tip amount with its own selection flag, starting false for each new instance.
 */
package app.order

import com.teldavex.vanclientv1.viewModel.TipsAmount
import com.jakewharton.rxrelay2.BehaviorRelay

data class SelectTips(
        val tips: TipsAmount,
        val selected: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false))
