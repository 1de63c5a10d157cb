/*
 * Koin definition that builds an AppSettings from the Android context; any definition parameters
 * passed in are ignored.
 */
package app.di

import app.data.AppSettings
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

object AppSettingsFactory : Function2<Scope, DefinitionParameters, AppSettings> {

    /**
     * AppSettings needs only the Android context registered with Koin.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AppSettings {
        // Throws if Koin was started without an Android context.
        return AppSettings(context = scope.androidContext())
    }

}
