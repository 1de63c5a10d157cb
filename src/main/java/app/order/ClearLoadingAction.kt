/*
 * An Rx Action that, when run, sets the owner's loading state to false.
 */
package app.order

import app.base.viewmodel.BaseViewModel
import io.reactivex.functions.Action

class ClearLoadingAction(private val owner: BaseViewModel<*, *>) : Action {

    override fun run() {

        owner.loadingState.accept(false)

    }


}
