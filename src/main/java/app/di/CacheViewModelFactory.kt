package app.di

import app.order.CounterViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/**
 * Builds a new CounterViewModel, whose one dependency is resolved by type from the scope.
 */
object CacheViewModelFactory :
        Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, defn: ParametersHolder): CounterViewModel {
        return CounterViewModel(scope.get())
    }
}
