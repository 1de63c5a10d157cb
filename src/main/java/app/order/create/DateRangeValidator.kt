/*
 * Restricts a Material date picker to dates from start to end, both included, and survives
 * parcelling: writeToParcel writes start then end, and the Parcel constructor reads them back in
 * that order.
 */
package app.order.create

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.datepicker.CalendarConstraints

class DateRangeValidator(val start: Long, val end: Long): CalendarConstraints.DateValidator {
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong()) {
    }

    /**
     * With start 100 and end 200, dates 100 and 200 pass, while 99 and 201 fail.
     */
    override fun isValid(date: Long): Boolean = start <= date && end >=date

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // Same order as read by the Parcel constructor
        dest?.writeLong(start)
        dest?.writeLong(end)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DateRangeValidator> {
        override fun createFromParcel(parcel: Parcel): DateRangeValidator {
            return DateRangeValidator(parcel)
        }

        override fun newArray(size: Int): Array<DateRangeValidator?> {
            return arrayOfNulls(size)
        }
    }


}
