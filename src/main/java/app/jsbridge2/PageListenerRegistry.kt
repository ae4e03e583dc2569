/*
 * Listeners are held weakly, so a collected popup is skipped. The copy-on-write list tolerates
 * removal during the loop, and removal needs the very WeakReference that was added.
 */
package app.jsbridge2

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The open popups; the host activity hands them its permission results.
 */
object PageListenerRegistry {
    val listeners: MutableCollection<WeakReference<PageListener>> = CopyOnWriteArrayList()

    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        listeners.forEach { it.get()?.onRequestPermissionsResult(requestCode, grantResults) }
    }
}

interface PageListener {
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray)
}
