/*
 * Matches by reference (===), so an equal but separate AppLanguage instance gives false.
 */
package app.settings

import com.teldavex.vanclientv1.viewModel.AppLanguage
import io.reactivex.functions.Function

class LanguageMatcher(private val language: AppLanguage) : Function<AppLanguage, Boolean> {

    override fun apply(selected: AppLanguage): Boolean {
        return selected === language
    }
}
