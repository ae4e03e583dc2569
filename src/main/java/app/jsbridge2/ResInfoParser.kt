/*
 * Parses resource info JSON, giving null when it does not parse.
 */
package app.jsbridge2

import com.calvenia.jsbridge.model.ResInfo

object ResInfoParser {
    fun parseResInfo(json: String): ResInfo? = GsonHelper.fromJson(json, ResInfo::class.java)
}
