/*
 * Abstract base for state requests that holds title, subtitle and price strings, with an Android
 * Context fetched from Koin.
 */
package com.teldavex.vanclientv1.model

import android.content.Context
import org.koin.core.KoinComponent
import org.koin.core.inject

abstract class StateRequest : KoinComponent {
  /**
   * Reading any of these strings before a subclass or caller assigns it throws
   * UninitializedPropertyAccessException.
   */
  open lateinit var stateTitle: String
  open lateinit var stateSubtitle: String
  open lateinit var statePrice: String
  /**
   * Koin resolves the Context lazily, on the first access of context.
   */
  private val contextLazy = inject<Context>()
  val context: Context
    get() { return contextLazy.value }
}
