/*
 * Builds a RevisionCache with named arguments: a CacheService and a Moshi resolved from the scope,
 * plus the Android context from Koin's androidContext().
 */
package app.di

import app.data.RevisionCache
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

object RevisionCacheFactory : Function2<Scope, DefinitionParameters, RevisionCache> {
    override fun invoke(
            scope: Scope,
            parameters: DefinitionParameters
    ): RevisionCache {
        return RevisionCache(cacheService = scope.get(), context = scope.androidContext(), moshi = scope.get())

    }
}
