/*
 * Orders by lower-cased text; any non-String argument throws ClassCastException.
 */
package app.ui.widget

import java.util.Comparator

class CaseInsensitiveComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T) = compareValues((o1 as String).toLowerCase(), (o2 as String).toLowerCase())
}
