package app.jsbridge2

typealias JsContext = JsBridgeSession
