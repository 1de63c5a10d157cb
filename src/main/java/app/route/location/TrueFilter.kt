/*
 * Lets a value through only when it is Boolean true, casting it to Boolean.
 */
package app.route.location

import io.reactivex.functions.Predicate

object TrueFilter : Predicate<Any> {
    override fun test(permitted: Any): Boolean {
        return permitted as Boolean
    }
}
