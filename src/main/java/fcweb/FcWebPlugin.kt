/*
 * Extends the web pay provider and overrides only three things: the channel name, the options it
 * supports and the payment view it creates. Any option other than CARD or NB, including null, is
 * rejected. Each payment view is a new FcWebTranImpl bound to the given activity and holder
 * listener.
 */
package fcweb

import android.app.Activity
import com.renvero.yapsdk.yap.model.TranOption
import app.tran.TranImplListener
import tran.task.TranOdrBase
import webpay.WebPayProvider

/**
 * The fcweb channel: only CARD and NB are handled. Its payments run on the web pay page, so apart
 * from its name, options and payment view it answers as the web channel does.
 */
class FcWebPlugin : WebPayProvider() {
    override fun getChannelName(): String {
        return "fcweb"
    }

    override fun supports(option: TranOption?): Boolean {
        return option == TranOption.CARD || option == TranOption.NB
    }

    override fun createPaymentView(activity: Activity?, tranOdrHolderListener: TranImplListener?): TranOdrBase {
        return FcWebTranImpl(activity, tranOdrHolderListener)
    }
}
