/*
 * Keeps a process-wide, lazily created map of sessions; access is unsynchronized.
 */
package app.jsbridge2

object SessionRegistry {

    private val sessions = lazy {
        HashMap<String, JsBridgeSession>()
    }

    fun getSessions(): HashMap<String, JsBridgeSession> {
        return sessions.value
    }

}
