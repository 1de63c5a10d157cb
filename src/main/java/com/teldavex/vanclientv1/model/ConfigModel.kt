/*
 * Holds the backend and app configuration, which Moshi reads through a generated adapter, and
 * writes both into a Parcel so the model can be rebuilt from it.
 */
package com.teldavex.vanclientv1.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
data class ConfigModel(
    val backend: BackendConfig, val app: AppConfig
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Writes backend then app with no length or null marker, so createFromParcel must read them
     * back in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        backend.writeToParcel(parcel, 0)
        app.writeToParcel(parcel, 0)
    }

    class Creator : Parcelable.Creator<ConfigModel> {
        override fun createFromParcel(parcel: Parcel): ConfigModel {
            return ConfigModel(parcelableCreator<BackendConfig>().createFromParcel(parcel),
                    AppConfig.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<ConfigModel?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConfigModel> = Creator()
    }
}
