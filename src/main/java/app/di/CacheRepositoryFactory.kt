package app.di

import app.data.RevisionCache
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

object CacheRepositoryFactory : Function2<Scope, DefinitionParameters, RevisionCache> {
    override fun invoke(
            p1: Scope,
            p2: DefinitionParameters
    ): RevisionCache {
        // The service and Moshi are resolved by type from the scope; the context is Koin's Android
        // context.
        return RevisionCache(cacheService = p1.get(), context = p1.androidContext(), moshi = p1.get())

    }
}
