/*
 * Rx Action that, when run, pushes false into the parent's loadingState.
 */
package app.order

import io.reactivex.functions.Action

class ClearNameFlagAction(
    private val parent: ClearNameOwner
) : Action {
    override fun run() {
        parent.loadingState.accept(false)
    }

}
