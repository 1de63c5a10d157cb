package app.locale

import android.content.Context
import com.zeugmasolutions.localehelper.LocaleHelper
import java.util.Locale

/**
 * The locale the user chose for the app. The locale helper library keeps it and applies it to the
 * application and to each locale-aware activity.
 */
object LocaleUtils {
    val chineseLocale: Locale = Locale.TRADITIONAL_CHINESE

    fun getLocale(context: Context): Locale = LocaleHelper.getLocale(context)

    fun setLocale(context: Context, locale: Locale) {
        LocaleHelper.setLocale(context, locale)
    }

    fun isChinese(context: Context) = getLocale(context).language == chineseLocale.language

    fun isEnglish(context: Context) = getLocale(context).language == Locale.ENGLISH.language
}
