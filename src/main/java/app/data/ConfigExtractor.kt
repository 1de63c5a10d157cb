/*
 * Unwraps an UpdateConfig input into its ConfigModel, so that the input stream can feed a relay of
 * models.
 */
package app.data

import com.teldavex.vanclientv1.model.ConfigModel
import io.reactivex.functions.Function

object ConfigExtractor : Function<ConfigViewModel.ConfigInput.UpdateConfig, ConfigModel> {
    override fun apply(it: ConfigViewModel.ConfigInput.UpdateConfig): ConfigModel {
        return it.config
    }
}
