/*
 * Rx Action that, when run, pushes false into the parent's loadingState.
 */
package app.order

import io.reactivex.functions.Action

class ClearRecencyFlagAction(
    private val parent: ClearRecencyOwner
) : Action {
    override fun run() {
        parent.loadingState.accept(false)
    }

}
