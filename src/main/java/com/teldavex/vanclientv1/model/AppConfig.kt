/*
 * Carries the client settings read from JSON and passes them between Android components by
 * parcelling only the nested ClientConfig, so the parcel holds exactly what ClientConfig writes
 * and reads back, in the same order.
 */
package com.teldavex.vanclientv1.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class AppConfig(
    @Json(name = "client") val client: ClientConfig
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = client.writeToParcel(parcel, 0)

    class Creator : Parcelable.Creator<AppConfig> {

        // No AppConfig fields of its own are read, which matches writeToParcel writing only the
        // client.
        override fun createFromParcel(parcel: Parcel): AppConfig = AppConfig(ClientConfig.CREATOR.createFromParcel(parcel))

        override fun newArray(size: Int): Array<AppConfig?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppConfig> = Creator()
    }
}
