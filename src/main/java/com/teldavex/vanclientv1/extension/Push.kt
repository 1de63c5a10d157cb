/*
 * Enum with two constants, System and OrderResult, and no properties.
 */
package com.teldavex.vanclientv1.extension

enum class Push(){
    System,
    OrderResult,
}
