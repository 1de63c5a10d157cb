/*
 * Supplies a Moshi instance with KotlinJsonAdapterFactory, letting Kotlin classes be converted to
 * and from JSON by reflection; each invoke builds a new one.
 */
package app.di

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

object MoshiFactory : Function2<Scope, DefinitionParameters, Moshi> {
    override fun invoke(
            scope: Scope,
            parameters: DefinitionParameters
    ): Moshi {
        return Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

    }
}
