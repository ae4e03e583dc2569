/*
 * Passes a page's publicEvent data to the session's host callback and ignores the event name; with
 * no callback set, nothing happens.
 */
package app.jsbridge2

/**
 * "publicEvent": the page's data goes to the host callback under its event id; the host's data
 * goes back to the page as "publicResponseEvent".
 */
class PublicEventHandler(jsContext: JsBridgeSession) : JsCallbackHandler<String>(jsContext) {
    override fun dispatchCallback(name: String, data: String, eventId: Int) {
        jsContext.callback?.invoke(eventId, data)
    }
}
