/*
 * Wraps each incoming list and the constructor's DataRevision into one Pair and leaves the list
 * unchanged.
 */
package app.data

import com.teldavex.vanclientv1.model.DataRevision
import io.reactivex.functions.Function

class RevisionListMapper3(private val revision: DataRevision): Function<List<*>, Pair<List<*>, DataRevision>> {
    override fun apply(result: List<*>): Pair<List<*>, DataRevision> {
        return Pair(result, revision)
    }
}
