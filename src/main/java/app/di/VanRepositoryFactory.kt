package app.di

import app.data.AuthManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/**
 * Builds an AuthManager. The fourth argument is Koin's Android context; the other five are
 * resolved by type from the scope.
 */
object VanRepositoryFactory : Function2<Scope, DefinitionParameters, AuthManager> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): AuthManager {
        return AuthManager(p1.get(), p1.get(), p1.get(), p1.androidContext(), p1.get(), p1.get())
    }
}
