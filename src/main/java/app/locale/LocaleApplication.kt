package app.locale

import com.zeugmasolutions.localehelper.LocaleAwareApplication

/**
 * Applies the locale kept by LocaleUtils to the application context.
 */
open class LocaleApplication : LocaleAwareApplication()
