/*
 * RxJava mapping function returning a list's first order; an empty list throws
 * NoSuchElementException.
 */
package app.order

import com.teldavex.vanclientv1.model.ClientOrderModel
import io.reactivex.functions.Function

object FirstOrderSelector : Function<List<ClientOrderModel>, ClientOrderModel> {

    override fun apply(t: List<ClientOrderModel>): ClientOrderModel {
        return t.first()
    }
}
