/*
 * Pairs a service with a selection flag that starts false, new per instance.
 */
package app.order

import com.teldavex.vanclientv1.model.ServiceModel
import com.jakewharton.rxrelay2.BehaviorRelay

data class SelectService(
        val service: ServiceModel,
        val selected: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false))
