/*
 * Builds a CancelOrderEditor from its single dependency, resolved from the scope by the
 * constructor's parameter type.
 */
package app.di

import app.order.CancelOrderEditor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

object CancelOrderEditorFactory : Function2<Scope, DefinitionParameters, CancelOrderEditor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CancelOrderEditor {
        return CancelOrderEditor(scope.get())
    }
}
