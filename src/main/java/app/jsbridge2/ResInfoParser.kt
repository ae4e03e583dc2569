package app.jsbridge2

import com.calvenia.jsbridge.model.ResInfo

object ResInfoParser {
    fun parseResInfo(json: String): ResInfo? = GsonHelper.fromJson2(json, ResInfo::class.java)
}
