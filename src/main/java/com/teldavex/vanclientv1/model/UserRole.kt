/*
 * Roles a user can hold, matched in JSON by their @Json names. Each role gets its display name
 * from MapService.translate and takes its RevisionCache from Koin.
 */
package com.teldavex.vanclientv1.model

import android.content.Context
import app.data.RevisionCache
import com.teldavex.vanclientv1.api.MapService
import com.squareup.moshi.Json
import org.koin.core.inject

enum class UserRole : TranslateEnum {
    @Json(name = "Driver") Driver,
    @Json(name = "Guest") Guest,
    @Json(name = "Member") Member,
    @Json(name = "Staff") Staff,
    @Json(name = "Admin") Admin;

    /**
     * Koin resolves this lazily, on first access.
     */
    override val cacheManager: RevisionCache by inject()

    /**
     * Role localization
     */
    override fun localizedName(context: Context): String = MapService.translate(this, context)
}
