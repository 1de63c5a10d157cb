/*
 * Contract for enums that carry an integer value.
 */
package com.teldavex.vanclientv1.model

interface IValueEnum {
    val value: Int
}
