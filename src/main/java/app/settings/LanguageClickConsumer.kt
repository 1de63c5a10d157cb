/*
 * A row click pushes its language into the adapter's relay, which every bound row then re-checks.
 */
package app.settings

import com.teldavex.vanclientv1.viewModel.AppLanguage
import io.reactivex.functions.Consumer

class LanguageClickConsumer(private val adapter: LanguageAdapter, private val language: AppLanguage) : Consumer<Unit> {

    override fun accept(item: Unit) {
        adapter.selected.accept(language)
    }
}
