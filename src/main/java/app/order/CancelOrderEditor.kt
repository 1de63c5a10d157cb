/*
 * Sends order cancellations to the client service and exposes the replies together with the fixed
 * list of cancel reasons. observe takes Cancel commands from the input relay and moves them to the
 * io scheduler. It builds a CancelOrderRequest for each one and pushes each successful reply into
 * cancelResult, while errors go to handleError. Nothing is sent until observe has run.
 */
package app.order

import app.base.viewmodel.BaseViewModel
import com.teldavex.vanclientv1.api.ClientService
import com.teldavex.vanclientv1.api.MapService.Companion.applySchedulers
import com.teldavex.vanclientv1.api.MapService.Companion.mapNotNull
import com.teldavex.vanclientv1.model.CancelOrderRequest
import com.teldavex.vanclientv1.model.CustomerOrderCancelReason
import com.teldavex.vanclientv1.model.SuccessResponse
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class CancelOrderEditor(private val clientService: ClientService) : BaseViewModel<CancelOrderEditor.CancelOrderInput, CancelOrderEditor.CancelOrderOutput>() {

    sealed class CancelOrderInput {
        data class Cancel(val orderId: Int, val reason: CustomerOrderCancelReason) : CancelOrderInput()
    }


    class CancelOrderOutput(
            val cancelResponse: Observable<SuccessResponse>,
            val reasons: Observable<List<CustomerOrderCancelReason>>
    )


    /**
     * A PublishRelay keeps no value, so a subscriber that arrives after a reply never sees it.
     */
    private val cancelResult = PublishRelay.create<SuccessResponse>()

    /**
     * Seeded with every enum constant in declaration order; the BehaviorRelay replays that list to
     * each new subscriber.
     */
    private val cancelReasons = BehaviorRelay.createDefault(CustomerOrderCancelReason.values().toList())

    override val output: CancelOrderOutput by lazy {
        CancelOrderOutput(
                cancelResponse = cancelResult,
                reasons = cancelReasons
        )
    }

    override fun observe(input: PublishRelay<CancelOrderInput>) {

        autoClear(
                input.mapNotNull { it as? CancelOrderInput.Cancel }
                        .observeOn(Schedulers.io())
                        .flatMapSingle {
                            // flatMapSingle lets requests overlap, so replies come out in the
                            // order they finish, which may differ from the order sent.
                            clientService.cancelOrder(CancelOrderRequest(
                                    it.orderId,
                                    it.reason
                            )).applySchedulers()
                        }
                        .subscribe(
                                { cancelResult.accept(it) },
                                ::handleError
                        )
        )

    }

}
