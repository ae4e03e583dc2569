/*
 * Holds the app's version code and name for the process; they stay 0 and null until something
 * assigns them.
 */
package app.jsbridge2

object AppVersionCache {
    var versionCode: Long = 0
    var versionName: String? = null
}
