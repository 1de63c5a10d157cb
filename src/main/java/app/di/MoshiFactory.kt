package app.di

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

object MoshiFactory : Function2<Scope, ParametersHolder, Moshi> {
    override fun invoke(
            p1: Scope,
            p2: ParametersHolder
    ): Moshi {
        // KotlinJsonAdapterFactory maps Kotlin classes by reflection, honouring constructor
        // defaults and nullability.
        return Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

    }
}
