package app.di

import app.data.ConfigViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/**
 * Builds a ConfigViewModel, whose one dependency is resolved by type from the scope.
 */
object LocalStorageFactory :
        Function2<Scope, ParametersHolder, ConfigViewModel> {
    override fun invoke(scope: Scope, defn: ParametersHolder): ConfigViewModel {
        return ConfigViewModel(scope.get())
    }
}
