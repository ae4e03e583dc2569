/*
 * Sends one payment order to whichever route its server response allows: a jump URL in
 * WebActivity, an external wallet app started by explicit component, a UPI deeplink, or a hosted
 * payment page. initialize must run first to set activity, listener and handler, and tranOdr and
 * odrResponse must be filled before any launch method reads them. Each launch uses request code
 * 10005, so every route returns its result under the same code. Failures go both to the listener's
 * onTranError and to the task's onError, while launchMtpApp and openDeeplink fall back to web
 * pages when no app can be started.
 */
package app.payment.mtp

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.tran.TranImplConfig
import com.renvero.mtpnosdk.network.MtpNoSdkOdrResponse
import com.renvero.yapsdk.yap.model.TranError
import com.renvero.yapsdk.yap.model.TranOdr
import com.renvero.yapsdk.yap.mvp.web.WebActivity
import yap.tran.AppContext
import util.Logger
import app.pay.PayPlugin
import service.BaseTranService
import report.PayLogger
import tran.task.TranTask
import util.NonSdkConst
import app.pay.odr.OdrRouter
import kotlin.math.sign

class MtpNoSdkServiceImpl : BaseTranService() {
    /**
     * Order being paid; supplies the ids, amount and fields for the event report, and tranType and
     * pMidGroup for each web launch. The jump-url branch of launchMtpApp dereferences it with !!,
     * so it must be set there.
     */
    var tranOdr: TranOdr? = null
    /**
     * Set only when the plugin registered for the MTP tran type is an MtpPlugin; otherwise it
     * stays null.
     */
    var handler: MtpPlugin? = null
    /**
     * Server response for the order; every launch method reads its urls, ids, token and amount
     * from here.
     */
    var odrResponse: MtpNoSdkOdrResponse? = null

    companion object {
        @JvmField
        val logger = Logger.LogTag("MtpNoSdkServiceImpl")
    }

    override fun initialize(activity: Activity?, params: TranImplConfig?) {
        this.activity = activity
        // params!! throws on a null config, so initialize needs a real TranImplConfig.
        listener = params!!.listener

        PayPlugin.getPay(TranOdr.TRAN_TYPE.MTP)?.run {
            if (this is MtpPlugin)
                handler = this
        }

    }

    // Compares the installed app version with 8.6.0; returns -1, 0 or 1.
    fun compareVersion(version: String): Int {
        val versionAll = "8.6.0"

        val curVersionItems = version.split(".")
        val lastVersionItems = versionAll.split(".")

        var i = 0
        // Stops at the first segment whose text differs; equal strings such as "8" and "8" pass
        // through.
        while (i < curVersionItems.size && i < lastVersionItems.size) {
            if (curVersionItems[i] != lastVersionItems[i]) {
                break
            }
            i++
        }

        // A differing shared segment decides: "8.5.9" breaks at i=1 and compares 5 with 6, giving
        // -1. A segment that is not a number counts as 0.
        if (i < curVersionItems.size && i < lastVersionItems.size) {
            return (curVersionItems[i].toIntOrNull() ?: 0).compareTo(lastVersionItems[i].toIntOrNull() ?: 0).sign
        }

        return (curVersionItems.size - lastVersionItems.size).sign
    }

    fun launchWebView(task: TranTask.UpiTask?) {
        // TextUtils.isEmpty is true for both null and "", so a missing jumpUrl reports error code
        // 6 instead of opening a blank page.
        if (TextUtils.isEmpty(odrResponse?.jumpUrl)) {
            listener?.let {
                it.onTranError(TranError(6, "MtpNoSdkService: url is null."), odrResponse?.odrId)
            }
            task?.onError("MtpNoSdkService: url is null.")
        } else {
            val tranType = tranOdr?.getTranType(task?.option, task?.tranId) ?: ""
            val pMidGroup = tranOdr?.getPMidGroup(task?.option, task?.tranId) ?: ""
            WebActivity.launch(activity, tranOdr, odrResponse?.jumpUrl, 10005,
                odrResponse?.odrId ?: "", tranType, pMidGroup)

            // The task is marked finished only after the web page was launched; the empty-url path
            // ends with onError instead.
            task?.onRequestFinish()
        }
    }

    fun launchMtpApp(task: TranTask?) {
        // Each failure is reported twice, to the listener and to the task.
        if (odrResponse == null) {
            listener?.let {
                it.onTranError(TranError(6, "MtpNoSdkServiceImpl: mOdrResponse error."), "")
            }
            task?.onError("MtpNoSdkServiceImpl: mOdrResponse error.")
            return
        } else if (activity == null) {
            val odrId = odrResponse?.odrId
            listener?.let {
                it.onTranError(TranError(6, "MtpNoSdkServiceImpl: mActivity error."), odrId)
            }
            task?.onError("MtpNoSdkServiceImpl: mActivity error.")
            return
        } else if (!TextUtils.isEmpty(odrResponse?.jumpUrl) && !TextUtils.isEmpty(odrResponse?.sdkType)) {
            Logger.info(logger, "MtpNoSdkServiceImpl: jump to url to finish tran!")
            val odr = tranOdr!!
            val response = odrResponse!!
            val config = OdrRouter.ReportConfig.from(task)
            val typeName: String
            val orderName: String
            val orderCode: String
            val orderLevel: String
            // Without a report config the four pay_* fields are logged as empty strings.
            if (config == null) {
                typeName = ""
                orderName = ""
                orderCode = ""
                orderLevel = ""
            } else {
                typeName = config.typeName
                orderName = config.name
                orderCode = config.code
                orderLevel = config.level.toString()
            }
            val option = task?.option
            val tranId = task?.tranId
            // Reports the web transaction before opening the jump url
            PayLogger.getInstance().logEvent(
                activity, "pay_order_web_transaction", odr.uid,
                "game_pay_mid", odr.mid,
                "m_order_id", odr.getmOdrId(),
                "order_id", response.odrId,
                "uid", odr.uid,
                "amount", odr.tranAmt,
                "unit", odr.unit,
                "phone", odr.phoneNumber,
                "callback_url", odr.callbackUrl,
                "pay_channel", odr.getTranType(option, tranId),
                "p_mid_group", odr.getPMidGroup(option, tranId),
                "channel_id", odr.channelId,
                "order_name", odr.odrName,
                "jump_url", response.jumpUrl,
                "pay_sdk_anm", "pay_sdk",
                "pay_type_name", typeName,
                "pay_order_name", orderName,
                "pay_order_code", orderCode,
                "pay_order_level", orderLevel
            )
            val tranType = tranOdr?.getTranType(task?.option, task?.tranId) ?: ""
            val pMidGroup = tranOdr?.getPMidGroup(task?.option, task?.tranId) ?: ""
            WebActivity.launch(
                activity,
                tranOdr,
                odrResponse?.jumpUrl,
                10005,
                odrResponse?.odrId ?: "",
                tranType,
                pMidGroup
            )
        } else {
            val intent = Intent()
            val bill = Bundle()
            val amount: Double

            // A yapAmt that does not parse as a number is put into the bill as 0.0.
            amount = try {
                odrResponse?.yapAmt!!.toDouble()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                0.0
            }
            // The bill bundle is attached whichever component is chosen below.
            bill.putBoolean("nativeSdkEnabled", true)
            bill.putString("orderid", odrResponse?.pOdrId)
            bill.putString("txnToken", odrResponse?.token)
            bill.putString("mid", odrResponse?.mid)
            bill.putDouble("nativeSdkForMerchantAmount", amount)
            val pm = AppContext.getApp().packageManager
            var versionName: String? = null
            try {
                // A NameNotFoundException leaves versionName null, which sends the order to the
                // hosted payment page.
                val packageInfo = pm.getPackageInfo(NonSdkConst.PACKAGE_NAME, PackageManager.GET_ACTIVITIES)
                versionName = packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                Logger.info(logger, "mtp app not installed")
            }
            if (versionName != null) {
                try {
                    // Versions below 8.6.0 get the first component with only the common extras.
                    // Newer ones get the second component with the order details as direct extras
                    // and FLAG_ACTIVITY_MULTIPLE_TASK.
                    if (compareVersion(versionName) < 0) {
                        intent.component = ComponentName(
                            NonSdkConst.PACKAGE_NAME,
                            "net.one97.paytm.AJRJarvisSplash"
                        )
                    } else {
                        intent.component = ComponentName(
                            NonSdkConst.PACKAGE_NAME,
                            "net.one97.paytm.AJRRechargePaymentActivity"
                        )
                        intent.putExtra("enable_paytm_invoke", true)
                        intent.putExtra("paytm_invoke", true)
                        intent.putExtra("price", odrResponse?.yapAmt)
                        intent.putExtra("nativeSdkEnabled", true)
                        intent.putExtra("orderid", odrResponse?.pOdrId)
                        intent.putExtra("txnToken", odrResponse?.token)
                        intent.putExtra("mid", odrResponse?.mid)
                        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                    }
                    intent.putExtra("isFromAIO", true)
                    intent.putExtra("paymentmode", 2)
                    intent.putExtra("bill", bill)
                    intent.putExtra("isFromAIO", true)
                    // Any exception from the launch, such as no matching activity, falls back to
                    // the hosted payment page.
                    activity.startActivityForResult(intent, 10005)
                } catch (e: Exception) {
                    e.printStackTrace()

                    openPaymentPageUrl(task)
                }
            } else {
                openPaymentPageUrl(task)
            }
        }

        // Reached on every branch that did not return early, including the payment page fallbacks.
        task?.onRequestFinish()
    }

    fun openDeeplink(task: TranTask.UpiTask?) {
        var notResolved = false
        var url = odrResponse?.deeplink
        if (url != null) {
            when (task?.tranId) {
                "sandbox_mtp" -> {
                    url = url.replace("upi://", "paytmmp://")
                }

                "sandbox_gp" -> {
                    url = url.replace("upi://", "gpay://upi/")
                }

                "sandbox_pe" -> {
                    url = url.replace("upi://", "phonepe://")
                }
            }

            // ACTION_VIEW lets the system pick an app for the URI's scheme; if none resolves,
            // startActivityForResult throws.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            try {
                activity.startActivityForResult(intent, 10005)
                task?.onRequestFinish()
            } catch (e: Exception) {
                e.printStackTrace()
                notResolved = true
                Logger.error(logger, "not found ipu app!")
            }
        }

        // A missing deeplink or a failed launch falls back to launchWebView, which itself reports
        // an error when jumpUrl is empty.
        if (notResolved || url == null) {
            launchWebView(task)
        }
    }

    /**
     * Builds the hosted payment page from mid, pOdrId and token. A null value is inserted by the
     * string template as the text "null".
     */
    fun openPaymentPageUrl(task: TranTask?) {
        val mid = odrResponse?.mid
        val orderId: String? = odrResponse?.pOdrId
        val txnToken: String? = odrResponse?.token
        val webUrl = "https://securegw.paytm.in/theia/api/v1/showPaymentPage?mid=$mid&orderId=$orderId&txnToken=$txnToken"
        val tranType = tranOdr?.getTranType(task?.option, task?.tranId) ?: ""
        val pMidGroup = tranOdr?.getPMidGroup(task?.option, task?.tranId) ?: ""

        // Does not call onRequestFinish; launchMtpApp, its caller, does that after it returns.
        WebActivity.launch(activity, tranOdr, webUrl, 10005, odrResponse?.odrId ?: "",
            tranType, pMidGroup)

    }
}
