/*
 * Acts as the IPU payment plugin. It reports itself as unavailable but ready, and it accepts only
 * the UPI option. createPaymentView hands the order and UPI flow to an IpuTransaction.
 * startTransaction only fires the start callback; it does not place an order itself.
 */
package app.ipu

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.pay.PayPlugin
import app.pay.odr.StartCallback
import app.tran.TranImplListener
import com.renvero.yapsdk.yap.model.TranOdr
import com.renvero.yapsdk.yap.model.TranOption
import tran.task.TranOdrBase

class IpuChannel : PayPlugin {

    override fun isAvailable(): Boolean = false

    override fun getChannelId(): String? = null

    override fun getChannelName(): String = TranOdr.TRAN_TYPE.IPU

    override fun init(application: Application?) =  Unit

    override fun createPaymentView(activity: Activity?, listener: TranImplListener?): TranOdrBase
            = IpuTransaction(activity, listener)

    /**
     * Needs a non-null UPI option and a non-empty amount string. The amount's value is not
     * checked, so "0" passes.
     */
    override fun validate(option: TranOption?, amount: String?): Boolean =
            option != null && !TextUtils.isEmpty(amount) && option == TranOption.UPI

    // Package names of the apps that can handle a upi://pay link.
    override fun getPermissions(context: Context): Array<String> {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse("upi://pay")
        val packageManager = context.packageManager
        val list = packageManager.queryIntentActivities(intent, 0)
        return Array(list.size) {
            list[it].activityInfo.packageName
        }
    }

    override fun supports(option: TranOption?): Boolean = option == TranOption.UPI

    override fun startTransaction(context: Context?, option: TranOption?, amount: String?, callback: StartCallback?) {
        // A null callback throws NullPointerException here.
        callback!!.onStart()
    }

    override fun isReady(): Boolean = true

}
