/*
 * Registers the web payment channel as a PayPlugin that accepts the WebTran and SimpleTran options
 * and builds a WebTranImpl as their payment view. The other answers are fixed: no channel id or
 * permissions, not available, ready, failing validation, and an init that does nothing.
 */
package webpay

import android.app.Activity
import android.app.Application
import android.content.Context
import com.renvero.yapsdk.yap.model.TranOption
import app.tran.TranImplListener
import app.pay.odr.StartCallback
import app.pay.PayPlugin
import tran.task.TranOdrBase

open class WebPayProvider : PayPlugin {
    override fun getChannelId(): String? {
        return null
    }

    override fun getChannelName(): String {
        return "webpay"
    }

    /**
     * Starting only signals onStart; a null callback throws because of the non-null assertion.
     */
    override fun startTransaction(context: Context?, option: TranOption?, orderId: String?, callback: StartCallback?) {
        callback!!.onStart()
    }

    override fun isAvailable(): Boolean {
        return false
    }

    override fun isReady(): Boolean {
        return true
    }

    override fun validate(option: TranOption?, orderId: String?): Boolean {
        return false
    }

    override fun init(application: Application?) {
    }

    override fun getPermissions(context: Context?): Array<String>? {
        return null
    }

    override fun supports(option: TranOption?): Boolean {
        return option == TranOption.WebTran || option == TranOption.SimpleTran
    }

    override fun createPaymentView(activity: Activity?, tranOdrHolderListener: TranImplListener?): TranOdrBase {
        return WebTranImpl(activity, tranOdrHolderListener)
    }
}
