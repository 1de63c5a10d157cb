/*
 * Rx predicate that passes true values and drops false ones.
 */
package app.support

import io.reactivex.functions.Predicate

object BooleanFilter : Predicate<Boolean> {
    override fun test(t: Boolean): Boolean = t
}
