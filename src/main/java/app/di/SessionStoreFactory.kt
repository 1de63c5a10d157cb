package app.di

import app.data.AppSettings
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

object SessionStoreFactory : Function2<Scope, DefinitionParameters, AppSettings> {

    /**
     * AppSettings needs only the Android context registered with Koin.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters): AppSettings {
        return AppSettings(context = p1.androidContext())
    }

}
