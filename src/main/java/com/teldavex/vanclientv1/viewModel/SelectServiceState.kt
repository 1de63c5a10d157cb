package com.teldavex.vanclientv1.viewModel

/**
 * What a tap on a special service does: tick or untick a checkbox, or choose a radio button.
 */
enum class SelectServiceState {
    CheckboxAdd,
    CheckboxRemove,
    RadioAdd
}
