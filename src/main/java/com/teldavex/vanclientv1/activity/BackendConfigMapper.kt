package com.teldavex.vanclientv1.activity

import app.data.AuthManager
import com.teldavex.vanclientv1.model.BackendConfig
import io.reactivex.functions.Function

/**
 * The config's contents are ignored, so any config emission becomes an anonymous login request.
 */
object BackendConfigMapper : Function<BackendConfig, AuthManager.Input> {
    override fun apply(config: BackendConfig): AuthManager.Input {

        return AuthManager.Input.AnonymousInput
    }
}
