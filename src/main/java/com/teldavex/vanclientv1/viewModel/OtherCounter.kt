package com.teldavex.vanclientv1.viewModel

import android.content.Context
import com.teldavex.vanclientv1.R

/**
 * The counter rows of the other-requests step.
 */
enum class OtherCounter(private val titleRes: Int) {
    Person(R.string.other_person_count),
    Hour(R.string.other_hour_count);

    fun title(context: Context): String = context.getString(titleRes)
}
