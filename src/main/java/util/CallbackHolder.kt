package util

/** Hands the pending KYC session from the config callback to KYCActivity. */
object CallbackHolder {
    var session: Any? = null
}
