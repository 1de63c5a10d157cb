/*
 * Holds the client's version settings, read from JSON key "1", and makes them Parcelable by
 * delegation. writeToParcel writes only the VersionConfig, and Creator rebuilds it with the
 * parcelize creator for VersionConfig, so the two sides must stay in step.
 */
package com.teldavex.vanclientv1.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
data class ClientConfig(
    @Json(name = "1") val version: VersionConfig
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The incoming flags are not forwarded; the nested write always receives 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = version.writeToParcel(parcel, 0)

    class Creator : Parcelable.Creator<ClientConfig> {

        override fun createFromParcel(parcel: Parcel): ClientConfig = ClientConfig(parcelableCreator<VersionConfig>().createFromParcel(parcel))

        override fun newArray(size: Int): Array<ClientConfig?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClientConfig> = Creator()
    }
}
