/*
 * Watches global layout passes of the activity's first content child and resizes it to the visible
 * window height when a large part of the screen is covered, taken as the keyboard being shown. It
 * tells the optional listener the new visibility on each change of visible height.
 */
package app.jsbridge2

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

class KeyboardVisibilityWatcher(activity: Activity, private var listener: KeyboardVisibilityListener?) {
    /**
     * The first child of the android.R.id.content FrameLayout. Its layout params must be
     * FrameLayout.LayoutParams for the cast below.
     */
    private val contentView = (activity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0)

    init {
        // The listener only runs on later layout passes, so contentLayoutParams, assigned after
        // this block, is set by then.
        contentView.viewTreeObserver.addOnGlobalLayoutListener {
            onGlobalLayout()
        }
    }

    private val contentLayoutParams = contentView.layoutParams as FrameLayout.LayoutParams
    private var previousVisibleHeight: Int = 0

    private fun onGlobalLayout() {
        val rect = Rect()
        contentView.getWindowVisibleDisplayFrame(rect)
        val visibleHeight = rect.bottom - rect.top
        if (visibleHeight != previousVisibleHeight) {
            val heightDiff = contentView.rootView.height - visibleHeight
            // A covered area above a quarter of the root height counts as the keyboard. For
            // example, root 2000 and visible 1200 give a diff of 800, which is more than 500, so
            // the height becomes 1200.
            if (heightDiff > contentView.rootView.height / 4) {
                // 键盘弹出
                contentLayoutParams.height = contentView.rootView.height - heightDiff
                listener?.onKeyboardVisibilityChanged(true)
            } else {
                // 键盘隐藏
                contentLayoutParams.height = contentView.rootView.height
                listener?.onKeyboardVisibilityChanged(false)
            }
            contentView.requestLayout()
            // Recording the height means passes with the same visible height skip the resize and
            // listener call.
            previousVisibleHeight = visibleHeight
        }
    }

    interface KeyboardVisibilityListener {
        fun onKeyboardVisibilityChanged(isKeyboardVisible: Boolean)
    }
}
