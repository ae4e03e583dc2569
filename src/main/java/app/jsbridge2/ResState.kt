package app.jsbridge2

object ResState {
    var lastTime: Long = 0
    var lastMessage: String? = null
}
