/*
 * Builds a ConfigViewModel from its single dependency, resolved from the scope by the
 * constructor's parameter type.
 */
package app.di

import app.data.ConfigViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

object ConfigViewModelFactory :
        Function2<Scope, DefinitionParameters, ConfigViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ConfigViewModel {
        return ConfigViewModel(scope.get())
    }
}
