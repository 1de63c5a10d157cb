/*
 * Pairs a single EndPoints value with Moshi JSON support and a hand-written Parcelable.
 */
package com.teldavex.vanclientv1.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
data class V2(val endpoints: EndPoints) : Parcelable {
    override fun describeContents(): Int = 0
    /**
     * Only the EndPoints contents go into the parcel, and the caller's flags are replaced by 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = endpoints.writeToParcel(parcel, 0)
    class Creator : Parcelable.Creator<V2> {
        // Reads back exactly what writeToParcel wrote, using the EndPoints creator.
        override fun createFromParcel(parcel: Parcel): V2 =
                V2(parcelableCreator<EndPoints>().createFromParcel(parcel))
        override fun newArray(size: Int): Array<V2?> = arrayOfNulls(size)
    }
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<V2> = Creator()
    }
}
