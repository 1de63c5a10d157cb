/*
 * RxJava Function that maps a ClientOrderModel to its driver string.
 */
package app.order

import com.teldavex.vanclientv1.model.ClientOrderModel
import io.reactivex.functions.Function

object ClientOrderFieldSelector : Function<ClientOrderModel, String> {
    override fun apply(model: ClientOrderModel): String = model.driver
}
