/*
 * Mutable box for an optional result; value stays null until it is set.
 */
package app.jsbridge2

class ValueHolder<T : Any> {
    var value: T? = null
}
