/*
 * Base for JsCallback handlers, holding a reassignable JsBridgeSession for subclasses.
 */
package app.jsbridge2

abstract class BaseJsHandler(var jsContext: JsBridgeSession) : JsCallback
