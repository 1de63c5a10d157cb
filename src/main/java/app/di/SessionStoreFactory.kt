package app.di

import app.data.AppSettings
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

object SessionStoreFactory : Function2<Scope, ParametersHolder, AppSettings> {

    /**
     * AppSettings needs only the Android context registered with Koin.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): AppSettings {
        return AppSettings(androidContext = p1.androidContext())
    }

}
