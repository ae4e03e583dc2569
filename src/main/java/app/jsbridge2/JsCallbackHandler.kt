/*
 * Base for bridge handlers that answer JavaScript. onCall passes every call to the subclass's
 * dispatchCallback, which replies through sendResponse. sendResponse puts name, data and eventId
 * into one JSON object and runs it in the page as an onAppFunctionCallback call.
 */
package app.jsbridge2

abstract class JsCallbackHandler<T>(jsContext: JsBridgeSession) : BaseJsHandler(jsContext) {

    open override fun onCall(name: String, data: String, eventId: Int) {
        dispatchCallback(name, data, eventId)
    }

    abstract fun dispatchCallback(name: String, data: String, eventId: Int)

    fun sendResponse(responseName: String, data: T, eventId: Int) {
        JsLogger.d("JsBridge", "onAppFuncCallback name=$responseName  eventId=$eventId")

        val map = mapOf(
            "name" to responseName,
            "data" to data,
            "eventId" to eventId
        )
        JsLogger.i("JsBridge", "map=$responseName")


        val jsonStr = GsonHelper.toJson(map)
        JsLogger.i("JsBridge", jsonStr)
        JsLogger.d("JsBridge", "onAppFuncCallback jsonStr=$jsonStr")
        // The JSON goes inside a single-quoted JS string, so it must be escaped first. For
        // example, the text a'b becomes a\'b.
        val url = "javascript:onAppFunctionCallback('${escapeJsString(jsonStr)}')"

        // Nothing is sent when the session holds no bridge.
        jsContext.bridge?.callJs(url)
    }

    /**
     * Escapes every character that would end or break a single-quoted string literal. U+2028 and
     * U+2029 are included because JavaScript treats them as line terminators.
     */
    private fun escapeJsString(value: String): String {
        val sb = StringBuilder(value.length + 16)
        for (c in value) {
            when (c) {
                '\\' -> sb.append("\\\\")
                '\'' -> sb.append("\\'")
                '"' -> sb.append("\\\"")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\u2028' -> sb.append("\\u2028")
                '\u2029' -> sb.append("\\u2029")
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }
}
