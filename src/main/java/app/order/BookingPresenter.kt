/*
 * Holds booking-screen state in behavior relays and drives it from a stream of user input events.
 * A Fetch event loads vehicle types and traffic incidents, and the vehicle load also makes sure
 * one type is flagged selected and copies it into selectedType. The picked date and time strings
 * are combined, parsed and stored in bookingUnix, and the first bookingUnix value in turn seeds
 * the date and time once. Output exposes the relays directly.
 */
package app.order

import android.content.Context
import app.base.viewmodel.BaseViewModel
import app.locale.LocaleUtils
import app.ui.widget.formatDate
import com.teldavex.vanclientv1.api.ClientService
import com.teldavex.vanclientv1.api.MapService.Companion.applySchedulers
import com.teldavex.vanclientv1.api.MapService.Companion.formatTime
import com.teldavex.vanclientv1.api.MapService.Companion.mapNotNull
import com.teldavex.vanclientv1.api.MapService.Companion.next30Min
import com.teldavex.vanclientv1.api.TrafficService
import com.teldavex.vanclientv1.model.TrafficListResponse
import com.teldavex.vanclientv1.model.VehicleType
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class BookingPresenter(
  private val context: Context,
  private val clientService: ClientService,
  private val trafficService: TrafficService
) : BaseViewModel<BookingPresenter.Input, BookingPresenter.Output>() {
  /**
   * Defaults to Van until a fetch or a SelectedType input replaces it.
   */
  private val selectedType = BehaviorRelay.createDefault(VehicleType.Van)
  private val vehicles = BehaviorRelay.createDefault<List<VehicleType>>(emptyList())
  private val vehiclesInfo = BehaviorRelay.create<List<VehicleType>>()
  /**
   * These relays have no default, so they emit nothing to Output subscribers until they are first
   * set.
   */
  private val traffic = BehaviorRelay.create<TrafficListResponse>()
  private val bookingDate = BehaviorRelay.create<String>()
  private val bookingTime = BehaviorRelay.create<String>()
  private val bookingUnix = BehaviorRelay.createDefault(next30Min())


  override fun observe(input: PublishRelay<Input>) {
    // Each Fetch issues a vehicle-type request. VehicleSelector runs before the selected item is
    // looked up, so a non-empty list always has a selected element to copy into selectedType. An
    // empty list leaves selectedType unchanged.
    input
      .mapNotNull { it as? Input.Fetch }
      .observeOn(Schedulers.io())
      .flatMapSingle {
        clientService.vehicleType()
          .applySchedulers()
      }
      .doOnNext(VehicleSelector)
      .doOnNext { list -> list.firstOrNull { it.isSelected }?.let(selectedType::accept) }
      .subscribe(vehicles, ::handleError)
      .addTo(disposables)

    // A second, independent request per Fetch loads traffic incidents, and errors go to
    // handleError.
    input
      .mapNotNull { it as? Input.Fetch }
      .observeOn(Schedulers.io())
      .flatMapSingle {
        trafficService.incident()
          .applySchedulers()
      }
      .subscribe(traffic, ::handleError)
      .autoClear()

    // Emits only once both date and time hold a value, then again whenever either changes. The
    // later division by 1000 truncates milliseconds to seconds, e.g. 1,699 ms becomes 1.
    Observable.combineLatest(
      bookingDate,
      bookingTime,
      BiFunction<String, String, Pair<String, String>> { date, time ->
        date to time
      }
    )
      .map(DateTimeJoiner)
      // Parses "date time" as GMT+8 and converts it to Unix seconds
      .map {
        // The joined text must match a yyyy-MM-dd date followed by a 12-hour time with an AM/PM
        // marker, read in the app locale. A null parse result falls back to the current time.
        SimpleDateFormat(
          "yyyy-MM-dd h:mm a",
          LocaleUtils.getLocale(context)
        ).apply {
          timeZone = TimeZone.getTimeZone(
            "GMT+8"
          )
        }.parse(it) ?: Date()
      }
      .map { it.time / 1000 }
      .subscribe(bookingUnix)
      .autoClear()

    input.mapNotNull { it as? Input.BookingDate }
      .observeOn(Schedulers.io())
      .map(BookingDateMapper)
      .subscribe(bookingDate)
      .autoClear()

    input.mapNotNull { it as? Input.BookingTime }
      .observeOn(Schedulers.io())
      .map(BookingTimeMapper)
      .subscribe(bookingTime)
      .autoClear()

    input.mapNotNull { it as? Input.SelectedType }
      .observeOn(Schedulers.io())
      .map(SelectedTypeMapper)
      .subscribe(selectedType)
      .autoClear()

    // take(1) limits seeding to the first bookingUnix value. Without it, every new bookingUnix
    // would refill date and time, fire combineLatest again and loop.
    bookingUnix
      .take(1)
      .map(TimeFormatter.DATE)
      .subscribe(bookingDate)
      .autoClear()

    bookingUnix
      .take(1)
      .map(TimeFormatter.TIME)
      .subscribe(bookingTime)
      .autoClear()
  }

  /**
   * Built on first access from the relays themselves, so subscribers receive the latest replayed
   * value.
   */
  override val output: Output by lazy {
    Output(
      selectedType,
      vehicles,
      vehiclesInfo,
      traffic,
      bookingDate,
      bookingTime,
      bookingUnix
    )
  }

  class Output(
    val selectedType: Observable<VehicleType>,
    val vehicles: Observable<List<VehicleType>>,
    vehiclesInfo: Observable<List<VehicleType>>,
    val traffic: Observable<TrafficListResponse>,
    val bookingDate: Observable<String>,
    val bookingTime: Observable<String>,
    val bookingUnix: Observable<Long>
  )

  /**
   * Fetch reloads both lists each time it is sent. BookingDate carries a Long that gets formatted,
   * while BookingTime carries ready text.
   */
  sealed class Input {
    object Fetch : Input()
    data class SelectedType(val type: VehicleType) : Input()
    data class BookingDate(val date: Long) : Input()
    data class BookingTime(val time: String) : Input()
  }

  private object BookingDateMapper : Function<Input.BookingDate, String> {
    override fun apply(t: Input.BookingDate): String {
      return t.date.formatDate()
    }
  }

  private object BookingTimeMapper : Function<Input.BookingTime, String> {
    /**
     * Passed through unchanged, so the text must already fit the h:mm a part of the parse pattern.
     */
    override fun apply(t: Input.BookingTime): String {
      return t.time
    }
  }

  private object SelectedTypeMapper : Function<Input.SelectedType, VehicleType> {
    override fun apply(t: Input.SelectedType): VehicleType {
      return t.type
    }
  }

  /**
   * Mutates the items in place. If none is selected, the first is flagged, e.g. three unselected
   * items end with only the first selected. An empty list is left as is.
   */
  private object VehicleSelector : Consumer<List<VehicleType>> {
    override fun accept(t: List<VehicleType>) {
      val selected = t.map(VehicleType::isSelected)
        .contains(true)
      if (!selected) {
        val first = t.firstOrNull()
        first?.isSelected = true
      }
    }
  }

  /**
   * Joins with a single space, matching the space between the date and time parts of the parse
   * pattern.
   */
  private object DateTimeJoiner : Function<Pair<String, String>, String> {
    override fun apply(t: Pair<String, String>): String {
      return "${t.first} ${t.second}"
    }
  }

  /**
   * Used only to seed the initial date and time strings from bookingUnix. TIME wraps the Long in a
   * Date before calling formatTime.
   */
  private object TimeFormatter {
    object DATE : Function<Long, String> {
      override fun apply(t: Long): String {
        return t.formatDate()
      }
    }

    object TIME : Function<Long, String> {
      override fun apply(t: Long): String {
        return formatTime(Date(t))
      }
    }
  }
}
