/*
 * Shows a client's orders as two paged lists, in progress and recent, loaded ten at a time. A
 * Fetch input loads one order list response, stores it, and resets both page numbers to 0.
 * NextInProgress and NextRecent inputs raise their page number by one. Each page change slices the
 * sorted ids of the stored response, fetches those orders, and replaces or extends the list
 * exposed through output. Next inputs sent before the first successful Fetch are dropped, because
 * the page relays hold no value yet.
 */
package app.order

import app.base.viewmodel.BaseViewModel
import com.teldavex.vanclientv1.api.ClientService
import com.teldavex.vanclientv1.api.MapService.Companion.mapNotNull
import com.teldavex.vanclientv1.api.handleNetworkErrors
import com.teldavex.vanclientv1.api.skipError
import com.teldavex.vanclientv1.model.ClientOrderModel
import com.teldavex.vanclientv1.model.ListOrderResponse
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class OrderListPresenter(
    private val clientService: ClientService
) : BaseViewModel<OrderListPresenter.Input, OrderListPresenter.Output>() {

    /**
     * lazy defers building until first read, after the relay fields below exist; an eager
     * initializer would run first and capture null.
     */
    override val output: Output by lazy {
        Output(
            inProgress = inProgressOrders,
            recent = recentOrders
        )
    }

    sealed class Input {
        object NextInProgress : Input()
        object NextRecent : Input()
        object Fetch : Input()
    }

    class Output(
        val inProgress: Observable<List<ClientOrderModel>>,
        val recent: Observable<List<ClientOrderModel>>
    )

    /**
     * Holds the latest order list response, which both page pipelines slice.
     */
    private val responseRelay = BehaviorRelay.create<ListOrderResponse>()

    /**
     * Current page index for each list; it stays empty until a response arrives.
     */
    private val inProgressPage = BehaviorRelay.create<Int>()
    private val recentPage = BehaviorRelay.create<Int>()

    /**
     * Starting with an empty list lets output subscribers get a value at once, since a
     * BehaviorRelay replays its latest value.
     */
    private val inProgressOrders = BehaviorRelay.createDefault<List<ClientOrderModel>>(listOf())
    private val recentOrders = BehaviorRelay.createDefault<List<ClientOrderModel>>(listOf())

    override fun observe(input: PublishRelay<Input>) {
        val nextRecent = input.mapNotNull { it as? Input.NextRecent }.observeOn(Schedulers.io())
        /**
         * Reads the current page and writes page + 1 back into the same relay, which triggers the
         * recent pipeline; for example, page 0 becomes 1, which loads ids 10 to 19.
         */
        autoClear(nextRecent.withLatestFrom(recentPage).map { it.second + 1 }.subscribe(recentPage))

        val nextInProgress = input.mapNotNull { it as? Input.NextInProgress }.observeOn(Schedulers.io())
        autoClear(nextInProgress.withLatestFrom(inProgressPage).map { it.second + 1 }.subscribe(inProgressPage))

        val fetch = input.mapNotNull { it as? Input.Fetch }.observeOn(Schedulers.io())
        /**
         * Fetches repeated within one second of the first wait for that second's end, and only the
         * latest of them is sent.
         */
        autoClear(fetch.throttleLatest(1, TimeUnit.SECONDS)
            .flatMapMaybe {
                clientService.listOrder()
                    .handleNetworkErrors().skipError(::handleError)
            }
            .subscribe({
                // The response is stored before the pages reset, because the page pipelines read
                // it through withLatestFrom. Otherwise the first reset would be dropped and later
                // resets would slice the previous response.
                responseRelay.accept(it)
                inProgressPage.accept(0)
                recentPage.accept(0)
            }, ::handleError))

        /**
         * Each page number is paired with the latest response, turned into a slice of at most ten
         * ids, fetched, and merged into the running list.
         */
        autoClear(inProgressPage.withLatestFrom(responseRelay)
            .map { (page, response) ->
                val begin = minOf(page * 10, response.inprogress.size)
                // For 23 orders, page 2 gives indices 20 to 23 and page 3 gives 23 to 23, an empty
                // slice: an empty page 0 clears the list, a later one adds nothing.
                val end = if(begin + 10 > response.inprogress.size) response.inprogress.size else (begin + 10)
                // The same response is sorted again for every page, so consecutive pages cut one
                // shared ordering.
                val ids = response.inprogress.sortedWith(OrderRecencyComparator)
                    .subList(begin, end)
                    .map { it.orderId }
                return@map ids
            }
            .concatMapMaybe {
                // A newer page request waits for one still in flight, so every page is added; a
                // failed one is logged and skipped.
                if (it.isEmpty()) Maybe.just(listOf()) else clientService.getOrder(it.joinToString(","))
                    .handleNetworkErrors().skipError(::handleError)
            }
            .withLatestFrom(inProgressPage)
            // page 0 replaces the list, later pages are appended
            .scan(listOf<ClientOrderModel>()) { accumulator, (next, resetPage) ->
                if(resetPage != null && resetPage == 0) next
                else accumulator + next
            }
            .subscribe({
                inProgressOrders.accept(it)
            }, ::handleError))

        autoClear(recentPage.withLatestFrom(responseRelay)
            .map { (page, response) ->
                val begin = minOf(page * 10, response.recent.size)
                // With 23 recent orders, page 1 gives 10 to 20.
                val end = if(begin + 10 > response.recent.size) response.recent.size else (begin + 10)
                // Recent orders are ordered by OrderDateComparator, not by the recency comparator
                // used for in-progress orders.
                val ids = response.recent.sortedWith(OrderDateComparator)
                    .subList(begin, end)
                    .map { it.orderId }
                return@map ids
            }
            .concatMapMaybe {
                // An empty slice skips the network and emits an empty list, so a reset to an empty
                // page 0 still clears the shown orders.
                if (it.isEmpty()) Maybe.just(listOf()) else clientService.getOrder(it.joinToString(","))
                    .handleNetworkErrors().skipError(::handleError)
            }
            .withLatestFrom(recentPage)
            // page 0 replaces the list, later pages are appended
            .scan(listOf<ClientOrderModel>()) { accumulator, (next, resetPage) ->
                if(resetPage != null && resetPage == 0) next
                else accumulator + next
            }
            .subscribe({
                recentOrders.accept(it)
            }, ::handleError))
    }
}
