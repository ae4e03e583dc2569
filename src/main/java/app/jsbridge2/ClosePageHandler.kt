/*
 * Handles a close-page call: if the activity still exists and isn't finishing, it reports 1001 to
 * the session callback, then closes the container on the UI thread or, with no container, finishes
 * the activity.
 */
package app.jsbridge2

class ClosePageHandler(jsContext: JsBridgeSession) : BaseJsHandler(jsContext) {
    override fun onCall(name: String, data: String, eventId: Int) {
        JsLogger.i("JsBridge", "ClosePageEvent execute")
        jsContext.activityRef?.get()?.apply act@{
            if (isFinishing) return@act
            jsContext.callback?.invoke(1001, "closePage")
            jsContext.containerRef?.get()?.let {
                runOnUiThread {
                    it.close()
                }
            } ?: run {
                finish()
            }
        }
    }
}
