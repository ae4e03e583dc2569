/*
 * Cancels the failure toast the first time the anchor view detaches, removing itself first so it
 * runs only once.
 */
package com.calvenia.jsbridge.events

import android.view.View
import android.widget.Toast

class WakeToastListener(
    private val anchorView: View,
    private val toast: Toast
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {}

    override fun onViewDetachedFromWindow(v: View) {
        anchorView.removeOnAttachStateChangeListener(this)
        toast.cancel()
    }
}
