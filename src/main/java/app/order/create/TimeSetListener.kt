/*
 * Turns a time chosen in a TimePickerDialog into a formatted booking time and pushes it into the
 * owning fragment's order view model.
 */
package app.order.create

import android.app.TimePickerDialog
import android.widget.TimePicker
import app.order.BookingPresenter
import com.teldavex.vanclientv1.api.MapService
import java.util.Calendar
import java.util.TimeZone

class TimeSetListener(val owner: CreateOrderFragment): TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        // The calendar starts at the current instant in GMT+8, so the date stays today in that
        // zone; only the hour and minute are replaced, and seconds stay as they were.
        val cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"))
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
        cal.set(Calendar.MINUTE, minute)
        val time = cal.time
        val ts = MapService.formatTime(time)
        owner.orderViewModel.inputRelay.accept(BookingPresenter.Input.BookingTime(ts))
    }
}
