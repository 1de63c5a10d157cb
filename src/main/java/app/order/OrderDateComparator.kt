/*
 * Orders client orders by orderId, highest first; for example, ids 5 and 9 sort as 9, 5.
 */
package app.order

import com.teldavex.vanclientv1.model.ClientOrderModel

internal object OrderDateComparator : Comparator<ClientOrderModel> {
    override fun compare(a: ClientOrderModel, b: ClientOrderModel): Int {
        return compareValues(b.orderId, a.orderId)
    }
}
