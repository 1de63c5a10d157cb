/*
 * Contract for types that give a display name for a Context and expose a RevisionCache through
 * Koin.
 */
package com.teldavex.vanclientv1.model

import android.content.Context
import app.data.RevisionCache
import org.koin.core.KoinComponent

interface TranslateEnum : KoinComponent {
    fun localizedName(context: Context): String
    val cacheManager: RevisionCache
}
