/*
 * Returns the input as UpdateConfig, or null for any other type or null.
 */
package app.data

object UpdateConfigCast : (Any?) -> ConfigViewModel.ConfigInput.UpdateConfig? {
    override fun invoke(it: Any?): ConfigViewModel.ConfigInput.UpdateConfig? {
        return it as? ConfigViewModel.ConfigInput.UpdateConfig
    }
}
