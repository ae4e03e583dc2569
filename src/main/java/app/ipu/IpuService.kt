/*
 * Opens a placed IPU order for payment. startDefaultPay tries the order's deeplink in an external
 * app and falls back to openJumpUrl, which opens the jump url in a web page or reports an error.
 * odrResponse and tranOdr must be set before either call. activity and listener come from the base
 * service that setup initializes.
 */
package app.ipu

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.tran.TranImplConfig
import com.renvero.ipu.network.IPUOdrResponse
import com.renvero.yapsdk.yap.model.TranError
import com.renvero.yapsdk.yap.model.TranOdr
import com.renvero.yapsdk.yap.mvp.web.WebActivity
import service.BaseTranService
import tran.task.TranTask.UpiTask
import util.Logger

/**
 * IPU service: holds the placed order and opens its deeplink in a UPI app or its jump url in
 * WebActivity, both with request code 10005.
 */
class IpuService : BaseTranService() {
    var tranOdr: TranOdr? = null
    var odrResponse: IPUOdrResponse? = null

    companion object {
        @JvmField
        val TAG = Logger.LogTag("IpuService")
    }

    fun setup(activity: Activity?, config: TranImplConfig) = initialize(activity, config)

    // The deeplink goes to any app that takes it (the system chooser); with none, the jump url.
    fun startDefaultPay(task: UpiTask?) {
        try {
            // Any exception here, such as no app handling the intent, skips onRequestFinish and
            // goes to the jump url instead.
            activity.startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse(odrResponse?.deeplink)), 10005)
            task?.onRequestFinish()
        } catch (e: Exception) {
            Logger.error(TAG, "not found ipu app!")
            openJumpUrl(task)
        }
    }

    fun openJumpUrl(task: UpiTask?) {
        // A null or empty jump url ends the flow: the listener gets error code 6 with the order
        // id, and the task gets the same message.
        if (TextUtils.isEmpty(odrResponse?.jumpUrl)) {
            listener?.onTranError(TranError(6, "IPUServiceImpl: url is null."), odrResponse?.odrId)
            task?.onError("IPUServiceImpl: url is null.")
            return
        }
        // A missing order id, tran type or mid group is passed as an empty string.
        WebActivity.launch(activity, tranOdr, odrResponse?.jumpUrl, 10005, odrResponse?.odrId ?: "",
            tranOdr?.getTranType(task?.option, task?.tranId) ?: "", tranOdr?.getPMidGroup(task?.option, task?.tranId) ?: "")
        task?.onRequestFinish()
    }
}
