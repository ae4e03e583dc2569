/*
 * Implemented by the host to receive page events by name.
 */
package app.jsbridge2

/**
 * A page event registered on [JsBridge]: called with the page's name, data and event id.
 */
interface JsCallback {
    fun onCall(name: String, data: String, eventId: Int)
}
