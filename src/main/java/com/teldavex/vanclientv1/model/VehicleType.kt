/*
 * Lists the vehicle kinds the app reads and writes as JSON, each constant bound to its wire name
 * by the Json annotation. Each kind maps to drawable resource ids for a display, off and on icon,
 * and several kinds share one drawable. Its localized name comes from MapService.translate. The
 * selection flag lives on the constant itself, so there is one flag per kind for the whole
 * process.
 */
package com.teldavex.vanclientv1.model

import android.content.Context

import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService
import com.squareup.moshi.Json

import app.data.RevisionCache

import org.koin.core.inject

enum class VehicleType: TranslateEnum {

    @Json(name = "Van")
    Van,
    @Json(name = "Van_Half_Barrier")
    Van_Half_Barrier,
    @Json(name = "Van_No_Barrier")
    Van_No_Barrier,
    @Json(name = "Private_Seden")
    Private_Seden,
    @Json(name = "Private_LuxurySeden")
    Private_LuxurySeden,
    @Json(name = "Private_Sport")
    Private_Sport,
    @Json(name = "Truck_5T")
    Truck_5T,
    @Json(name = "Truck_7T")
    Truck_7T,
    @Json(name = "Truck_9T")
    Truck_9T,
    @Json(name = "Truck_16T")
    Truck_16T,
    @Json(name = "Truck_24T")
    Truck_24T,
    @Json(name = "Bike")
    Bike,
    @Json(name = "MotorCycle")
    MotorCycle;

    /**
     * Each enum constant is a single shared instance, so setting this flag is seen by every holder
     * of that constant; it starts false.
     */
    var isSelected = false

    /// get icon showing current display
    fun iconDisplay(): Int {
        return when(this) {
            // The three van kinds and the three private kinds share the van drawable; trucks split
            // into 5T/7T and 9T and heavier.
            Van, Van_Half_Barrier, Van_No_Barrier, Private_Seden, Private_LuxurySeden, Private_Sport -> R.drawable.ic_van_display
            Truck_5T, Truck_7T -> R.drawable.ic_truck55_display
            // The when has no else branch, so adding a constant forces a new branch here and in
            // iconOff and iconOn.
            Truck_9T, Truck_16T, Truck_24T -> R.drawable.ic_truck9_display
            Bike -> R.drawable.ic_deliveryman_display
            MotorCycle -> R.drawable.ic_motor_display
        }
    }

    //get icon off
    fun iconOff(): Int {
        return when(this) {
            Van, Van_Half_Barrier, Van_No_Barrier, Private_Seden, Private_LuxurySeden, Private_Sport -> R.drawable.ic_van_off
            Truck_5T, Truck_7T -> R.drawable.ic_truck55_off
            Truck_9T, Truck_16T, Truck_24T -> R.drawable.ic_truck9_off
            Bike -> R.drawable.ic_deliveryman_off
            MotorCycle -> R.drawable.ic_motor_off
        }
    }

    //get icon on
    fun iconOn(): Int {
        return when(this) {
            Van, Van_Half_Barrier, Van_No_Barrier, Private_Seden, Private_LuxurySeden, Private_Sport -> R.drawable.ic_van_on
            Truck_5T, Truck_7T -> R.drawable.ic_truck55_on
            Truck_9T, Truck_16T, Truck_24T -> R.drawable.ic_truck9_on
            Bike -> R.drawable.ic_deliveryman_on
            MotorCycle -> R.drawable.ic_motor_on
        }
    }

    /**
     * Passes this constant and the given context to MapService.translate and returns its result.
     */
    override fun localizedName(context: Context): String = MapService.translate(this, context)

    /**
     * Koin resolves this delegate on first access, so Koin must be started before the property is
     * read.
     */
    override val cacheManager: RevisionCache by inject()

}
