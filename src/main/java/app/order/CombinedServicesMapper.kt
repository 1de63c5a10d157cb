/*
 * Flattens the per-group service selections in a combineLatest array into one flat list of service
 * models.
 */
package app.order

import com.teldavex.vanclientv1.model.ServiceModel
import io.reactivex.functions.Function

class CombinedServicesMapper : Function<Array<Any?>, List<ServiceModel>> {
    override fun apply(t: Array<Any?>): List<ServiceModel> = t.toList()
        .flatMap { it as List<SelectService> }
        .map { it.service }
}
