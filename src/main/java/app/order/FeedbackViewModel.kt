/*
 * Sends feedback form submissions to the feedback service and reports each outcome through two
 * relays. A Submit input is filtered from the input stream and moved to the io scheduler. It is
 * then given the phone number stored in preferences and turned into a FeedbackRequest. Successful
 * responses go to submitted, and failures go to errors.
 */
package app.order

import android.content.Context
import android.preference.PreferenceManager
import app.base.viewmodel.BaseViewModel
import com.teldavex.vanclientv1.api.FeedbackService
import com.teldavex.vanclientv1.api.MapService.Companion.applySchedulers
import com.teldavex.vanclientv1.api.MapService.Companion.mapNotNull
import com.teldavex.vanclientv1.api.skipError
import com.teldavex.vanclientv1.model.FeedbackRequest
import com.teldavex.vanclientv1.model.SuccessResponse
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class FeedbackViewModel(
    private val context: Context,
    private val feedbackService: FeedbackService
) : BaseViewModel<FeedbackViewModel.Input, FeedbackViewModel.FeedbackOutput>() {

    sealed class Input {
        data class Submit(val name: String, val email: String, val detail: String, val isCheck: Boolean) :
            Input()
    }

    class FeedbackOutput(
        val submitted: Observable<SuccessResponse>,
        val error: Observable<Unit>
    )

    /**
     * These are PublishRelays, so an observer gets only the results emitted after it subscribes.
     */
    private val submitted = PublishRelay.create<SuccessResponse>()
    private val errors = PublishRelay.create<Unit>()

    override val output by lazy { FeedbackOutput(submitted, errors) }

    override fun observe(input: PublishRelay<Input>) {
        input
        .mapNotNull(SubmitFilter)
        .observeOn(Schedulers.io())
        .flatMapMaybe { submit ->
            val phone = PreferenceManager.getDefaultSharedPreferences(context).getString("phone", null)
            // phone may be null when no phone is stored. A failed call is passed to errors through
            // skipError's callback.
            feedbackService.submit(
                FeedbackRequest(
                    name = submit.name,
                    phone = phone,
                    email = submit.email,
                    message = submit.detail,
                    isCheck = submit.isCheck
                )
            ).applySchedulers().skipError { errors.accept(Unit) }
        }
        .subscribe({ submitted.accept(it) }, { errors.accept(Unit) })
        .autoClear()
    }

    /**
     * Keeps Submit inputs and turns any other subtype into null, so mapNotNull drops it.
     */
    object SubmitFilter : (Input) -> Input.Submit? {
        override fun invoke(value: Input) = value as? Input.Submit
    }
}
