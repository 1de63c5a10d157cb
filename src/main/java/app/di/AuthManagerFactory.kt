/*
 * Builds an AuthManager from five scope-resolved dependencies plus the Android context; each
 * untyped get() is resolved from the constructor parameter type at that position.
 */
package app.di

import app.data.AuthManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

object AuthManagerFactory : Function2<Scope, DefinitionParameters, AuthManager> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): AuthManager {
        return AuthManager(scope.get(), scope.get(), scope.get(), scope.androidContext(), scope.get(), scope.get())
    }
}
