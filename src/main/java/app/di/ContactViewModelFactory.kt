/*
 * Builds a ContactViewModel from the Koin scope's Android context, in the function shape Koin
 * accepts directly as a definition.
 */
package app.di

import app.order.ContactViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ContactViewModelFactory : (Scope, DefinitionParameters) -> ContactViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = ContactViewModel(
        scope.androidContext()
    )
}
