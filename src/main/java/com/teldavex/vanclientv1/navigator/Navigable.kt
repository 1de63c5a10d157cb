/*
 * Declares a contract for objects exposing a Navigator for routing.
 */
package com.teldavex.vanclientv1.navigator

import app.client.core.navigation.Navigator

interface Navigable {

    val navigator: Navigator
}
