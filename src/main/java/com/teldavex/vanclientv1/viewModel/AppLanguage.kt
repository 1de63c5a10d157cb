package com.teldavex.vanclientv1.viewModel

import java.util.Locale

/**
 * The languages the app offers.
 */
enum class AppLanguage(val title: String, val locale: Locale) {
    zh("繁體中文", Locale.TRADITIONAL_CHINESE),
    en("English", Locale.ENGLISH)
}
