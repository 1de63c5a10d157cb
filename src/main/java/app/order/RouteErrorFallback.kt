/*
 * Rx mapper that ignores any error and yields a default-constructed EnquiryRouteModel instead.
 */
package app.order

import com.teldavex.vanclientv1.model.EnquiryRouteModel
import io.reactivex.functions.Function

class RouteErrorFallback: Function<Throwable, EnquiryRouteModel>{
    override fun apply(it: Throwable): EnquiryRouteModel {
        return EnquiryRouteModel()

    }

}
