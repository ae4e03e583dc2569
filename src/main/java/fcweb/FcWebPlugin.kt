package fcweb

import android.app.Activity
import android.app.Application
import android.content.Context
import com.renvero.yapsdk.yap.model.TranOption
import app.tran.TranImplListener
import app.pay.odr.StartCallback
import app.pay.PayPlugin
import tran.task.TranOdrBase

/**
 * The fcweb channel: only CARD and NB are handled. Its payments run on the web pay page, as the
 * web channel's do.
 */
class FcWebPlugin : PayPlugin {
    override fun getChannelId(): String? {
        return null
    }

    override fun getChannelName(): String {
        return "fcweb"
    }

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
        return option == TranOption.CARD || option == TranOption.NB
    }

    override fun createPaymentView(activity: Activity?, tranOdrHolderListener: TranImplListener?): TranOdrBase {
        return FcWebTranImpl(activity, tranOdrHolderListener)
    }
}
