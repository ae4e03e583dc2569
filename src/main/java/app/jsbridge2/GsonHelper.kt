/*
 * Wraps one shared Gson for writing and for lenient reading, where any parse failure in fromJson
 * becomes null; scene config uses a separate Gson.
 */
package app.jsbridge2

import com.google.gson.Gson

object GsonHelper {
    private val gson = Gson()

    fun toJson(obj: Any?): String = gson.toJson(obj)

    /**
     * Null when the text is null or does not parse.
     */
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The Gson that reads the share scene config; its caller handles parse errors itself.
     */
    object SceneConfigAdapter {
        val gson = Gson()
    }
}
