/*
 * Listens to global layout passes of the activity's first content child. Whenever the window's
 * visible width changes, it sets that child's width to the visible width, or back to full root
 * width when the difference is small.
 */
package app.jsbridge2

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

class ViewportWidthWatcher(activity: Activity) {

    private val contentView = (activity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0)

    init {
        contentView.viewTreeObserver.addOnGlobalLayoutListener {
            onGlobalLayout()
        }
    }

    private val contentLayoutParams = contentView.layoutParams as FrameLayout.LayoutParams

    private var previousVisibleWidth: Int = 0

    private fun onGlobalLayout() {
        val rect = Rect()
        contentView.getWindowVisibleDisplayFrame(rect)
        val visibleWidth = rect.right - rect.left
        if (visibleWidth != previousVisibleWidth) {
            val widthDiff = contentView.rootView.width - visibleWidth
            // Differences of 20 pixels or less are ignored. For example, root 1080 and visible
            // 1000 give a diff of 80, so the width becomes 1000. A visible width of 1070 gives a
            // diff of 10, so the width restores to 1080.
            if (widthDiff > 20) {
                contentLayoutParams.width = contentView.rootView.width - widthDiff
            } else {
                contentLayoutParams.width = contentView.rootView.width
            }
            contentView.requestLayout()
            // Storing the width makes later passes with an unchanged visible width do nothing.
            previousVisibleWidth = visibleWidth
        }
    }
}
