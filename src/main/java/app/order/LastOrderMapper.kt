/*
 * Rx mapper that picks the final order of a list; an empty list throws NoSuchElementException.
 */
package app.order

import com.teldavex.vanclientv1.model.ClientOrderModel
import io.reactivex.functions.Function

class LastOrderMapper: Function<List<ClientOrderModel>, ClientOrderModel> {

    override fun apply(list: List<ClientOrderModel>): ClientOrderModel = list.last()


}
