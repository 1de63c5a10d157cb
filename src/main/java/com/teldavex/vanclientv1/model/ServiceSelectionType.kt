/*
 * Lists the service choice modes with their JSON names, translates each for display through
 * MapService and obtains a RevisionCache through Koin injection.
 */
package com.teldavex.vanclientv1.model

import android.content.Context
import app.data.RevisionCache
import com.teldavex.vanclientv1.api.MapService
import com.squareup.moshi.Json
import org.koin.core.inject

enum class ServiceSelectionType : TranslateEnum {
	@Json(name = "MultipleChoice") Multiple,
	@Json(name = "SingleChoice") Single,
	@Json(name = "") None;

	override fun localizedName(context: Context): String = MapService.translate(this, context)

	override val cacheManager: RevisionCache by inject()
}
