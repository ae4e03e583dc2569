/*
 * Throttles toasts per caller-chosen key. A call is dropped while an earlier toast for the same
 * key is still within its system display time. toastHistory records when each toast was shown, and
 * a timer clears the entry when that time ends.
 */
package app.jsbridge2

import android.content.Context
import android.os.CountDownTimer
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 防连续多次toast的工具类
 */
object ToastHelper {

    val SYSTEM_TOAST_DURATIONS = hashMapOf<Int, Long>(
        Toast.LENGTH_SHORT to 2000L,
        Toast.LENGTH_LONG to 3500L
    )

    private val toastHistory by lazy {
        HashMap<Any, Long>()
    }

    /**
     * @param key 用来标识
     * @param duration 取值为 Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     * @see Toast.LENGTH_SHORT
     * @see Toast.LENGTH_LONG
     */
    @JvmOverloads // 只是Java 看到需要他配置
    fun showToast(
        key: Any,
        context: Context,
        text: CharSequence,
        duration: Int = Toast.LENGTH_SHORT
    ): Toast? {
        // Only LENGTH_SHORT and LENGTH_LONG have entries, so any other duration throws here.
        val showTime = SYSTEM_TOAST_DURATIONS[duration]!!

        // Example: a short toast shown at t=0 blocks the same key until t=2000 ms, so a call at
        // t=1500 returns null.
        if (toastHistory.containsKey(key)
            && System.currentTimeMillis() - (toastHistory.get(key) ?: 0) < showTime
        ) {
            return null
        }

        toastHistory.put(key, System.currentTimeMillis())

        // toast.show() 在主线程中执行
        val toast = Toast.makeText(context, text, duration)

        MainScope().launch {
            withContext(Dispatchers.Main) {
                toast.show()
                // Interval and total are equal, so only onFinish matters. It removes the key,
                // letting the next call show at once.
                object : CountDownTimer(showTime, showTime) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        toastHistory.remove(key)
                    }

                }.start()
            }
        }
        return toast
    }

}
