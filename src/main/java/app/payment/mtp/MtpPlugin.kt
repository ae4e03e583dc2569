/*
 * Describes the MTP channel to the payment plugin interface: it names the channel, lists the
 * options it accepts, checks codes for them and creates MtpOdrImpl to carry out the payment.
 * validate() is the check that MtpOdrImpl.startOption calls through the service's handler.
 */
package app.payment.mtp

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.renvero.yapsdk.yap.model.TranOdr
import com.renvero.yapsdk.yap.model.TranOption
import app.pay.odr.StartCallback
import app.pay.PayPlugin
import tran.task.TranOdrBase
import app.tran.TranImplListener
import melrivo.MelrivoConfig

class MtpPlugin : PayPlugin {
    /**
     * No channel id is given; only the name identifies the channel.
     */
    override fun getChannelId(): String? {
        return null
    }

    override fun getChannelName(): String {
        return TranOdr.TRAN_TYPE.MTP
    }

    /**
     * All arguments are ignored and completion is reported at once; a null callback throws.
     */
    override fun startTransaction(
        activity: Context?,
        tranOption: TranOption?,
        tranId: String?,
        callback: StartCallback?
    ) {
        callback!!.onComplete()
    }

    /**
     * The plugin reports itself as never available but always ready.
     */
    override fun isAvailable(): Boolean {
        return false
    }

    override fun isReady(): Boolean {
        return true
    }

    /**
     * MELRIVO needs tranId to be a key of MelrivoConfig.supportedCodes. SimpleTran needs only a
     * non-empty tranId. Every other option returns false.
     */
    override fun validate(tranOption: TranOption?, tranId: String?): Boolean {
        // A null option or an empty tranId is rejected before the option is examined.
        if (tranOption == null || TextUtils.isEmpty(tranId)) {
            return false
        }
        if (tranOption == TranOption.MELRIVO) {
            if (tranId == null) {
                return false
            }
            // Example: MELRIVO with a code that is not a key of supportedCodes returns false.
            if (MelrivoConfig.supportedCodes.containsKey(tranId)) {
                return true
            }
            return false
        }
        return if (tranOption == TranOption.SimpleTran) {
            true
        } else false
    }

    override fun init(application: Application?) {

    }

    // Package names of the installed apps that can open a UPI payment link
    override fun getPermissions(context: Context): Array<String> {
        val it = Intent()
        it.action = Intent.ACTION_VIEW
        it.data = Uri.parse("upi://pay")
        val packageManager = context.packageManager
        // Each resolving activity adds one entry, so an app with two such activities appears
        // twice, and the array is empty when none resolve.
        val list = packageManager.queryIntentActivities(it, 0)
        val s = Array(list.size) { "" }
        for (i in s.indices) {
            s[i] = list[i].activityInfo.packageName
        }
        return s
    }

    /**
     * UPI is listed as supported, even though validate() returns false for it.
     */
    override fun supports(tranOption: TranOption?): Boolean {
        return tranOption == TranOption.SimpleTran || tranOption == TranOption.MELRIVO || tranOption == TranOption.UPI
    }

    /**
     * Each call builds a new MtpOdrImpl with its own service.
     */
    override fun createPaymentView(activity: Activity?, layout: TranImplListener?): TranOdrBase {
        return MtpOdrImpl(activity, layout)
    }

}
