/*
 * Runs one IPU order from start to finish. start posts an order request. On a consistent reply, it
 * creates or reuses an IpuService holding that reply and the order, then tells the task the order
 * is finished. startUpi opens a UPI app from the reply's deeplink, preferring the package named by
 * the task's tranId, or else from its jump URL, and then reports a transaction event. When the app
 * returns, onActivityResult submits transaction parameters through the service. Card, option and
 * simple flows always fail with code 6.
 */
package app.ipu

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import util.Logger
import network.BaseRequest
import network.RequestParams
import network.ResponseCallback
import app.pay.odr.OdrParams
import app.pay.odr.OdrRouter
import app.payment.SendTranParamRequest
import report.PayLogger
import request.OdrRequest
import app.tran.TranImplConfig
import app.tran.TranImplListener
import com.renvero.ipu.network.IPUOdrResponse
import com.renvero.yapsdk.yap.model.TranError
import com.renvero.yapsdk.yap.model.TranOdr
import tran.task.TranOdrBase
import tran.task.TranTask
import tran.task.TranTask.CardTask
import tran.task.TranTask.OptionTask
import tran.task.TranTask.SimpleTask
import tran.task.TranTask.UpiTask
import yap.tran.AppContext
import yap.tran.TranService
import java.util.TreeMap

/**
 * IPU 渠道的交易实现。
 * 一个 TranImpl 对应一个 TranServiceImpl
 */
class IpuTransaction
/**
 * @param activityContext  activity
 * @param listener  交易状态监听器
 */
constructor(activityContext: Activity?, listener: TranImplListener?) : TranOdrBase(activityContext, listener) {

    // Created on the first successful order reply and reused for every later order and UPI step.
    private var service: IpuService? = null
    // Assigned in start before the null check, so a null order clears the previous one.
    private var tranOdr: TranOdr? = null

    /** 下单接口返回的信息。*/
    private var odrResponse: IPUOdrResponse? = null

    /**
     * 释放资源
     */
    override fun detach() {
        activity = null
        // activity is cleared even when no service was ever created.
        if (null == service) return
        service!!.release()
    }

    /**
     * 由activity在onActivityResult中回调，UPI返回后向服务器提交交易参数，结果通过OdrQueryCallback返回。
     * @see OdrQueryCallback
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Needs the service, its reply and its activity; otherwise the result is dropped.
        // requestCode and resultCode are not checked, so any activity result triggers the
        // submission.
        if (service != null && service!!.odrResponse != null && service!!.activity != null) {
            val odrId = service!!.odrResponse!!.odrId
            val paramMap = mutableMapOf<String, String>()
            // The reply's odrId is passed in two argument positions, and paramMap is sent empty.
            SendTranParamRequest.create(
                    service!!.activity,
                    service!!.odrResponse?.mid,
                    service!!.odrResponse?.odrId,
                    odrId,
                    TranOdr.TRAN_TYPE.IPU,
                    paramMap,
                    service!!.odrResponse?.uid,
                    OdrQueryCallback(service!!)
            ).execute()
        }
    }

    /**
     * 向服务器下单，成功后把订单信息交给 IpuService
     * @param order  交易订单
     * @param currentTask  交易任务
     */
    override fun start(order: TranOdr?, currentTask: TranTask?) {
        this.tranOdr = order
        // A null order sends no request and makes no call to fail or to currentTask.
        if (null == order) return
        tranOdr?.setTranType(TranOdr.TRAN_TYPE.IPU)
        val act = activity
        val request = RequestParams<IPUOdrResponse>()
        // Only the URL differs between debug and release; the mode is ODR_MODE in both.
        if (TranService.getInstance().isDebug()) {
            request.url = BaseRequest.DEBUG_ODR_URL
            request.mode = BaseRequest.ODR_MODE
        } else {
            request.url = BaseRequest.ODR_URL
            request.mode = BaseRequest.ODR_MODE
        }
        request.uid = order.uid
        request.callback = object : ResponseCallback {
            override fun onSuccess(data: Any?, extra: Any?, isCache: Boolean) {
                // A non-null reply of another type throws ClassCastException here instead of
                // reaching fail.
                odrResponse = data as IPUOdrResponse?
                if (null == odrResponse) {
                    fail(5, "IPUOdrImpl: server error, try it later.", "")
                    return
                }
                // An order error with a message fails with code 8. Any other unsuccessful reply
                // fails with code 5, using the generic text when the message is empty.
                if (!odrResponse!!.isSuc) {
                    var msg = odrResponse!!.msg
                    if (odrResponse!!.isOdrError && !TextUtils.isEmpty(msg)) {
                        fail(8, msg, "")
                        return
                    }
                    if (TextUtils.isEmpty(msg)) msg = "IPUOdrImpl: server error, try it later."
                    fail(5, msg, "")
                    return
                }
                // Both checks use equals, so the reply must echo the merchant order id and the
                // amount as held in the order. Null on both sides counts as a match.
                if (odrResponse!!.mOdrId != tranOdr?.getmOdrId()) {
                    fail(6, "IPUOdrImpl: the mOdrId not same in response and tranOdr.", odrResponse?.odrId)
                    return
                }
                if (odrResponse?.tranAmt != tranOdr?.tranAmt) {
                    fail(6, "IPUOdrImpl: the tranAmt not sanme in response and tranOdr.", odrResponse?.odrId)
                    return
                }

                // Set up only once, with this transaction's listener and main-thread notification
                // set to false. Later orders reuse the service with the activity it was first
                // given.
                if (service == null) {
                    val config = TranImplConfig()
                    TranImplConfig.setMainThreadNotify(config, false)
                    config.listener = listener
                    service = IpuService()
                    service?.setup(activity, config)
                }
                val ipuService = service
                if (ipuService == null) {
                    fail(6, "IPUOdrImpl: the tranServiceImpl obj is null.", odrResponse?.odrId)
                    return
                }
                val odr = tranOdr
                if (odr == null) {
                    fail(6, "IPUOdrImpl: the tranOder obj is null", odrResponse?.odrId)
                    return
                }
                // The service keeps the reply and the order that startUpi and onActivityResult
                // read. This object's own odrResponse is used for failure ids and the event
                // report.
                ipuService.odrResponse = odrResponse
                ipuService.tranOdr = odr
                // This is the only success signal to the task; every earlier exit goes through
                // fail.
                currentTask?.onTranOdrFinish()
            }

            override fun onFailure(e: Exception?, extra: Any?) {
                // An exception without a message fails with the generic server error text.
                if (!TextUtils.isEmpty(e?.message)) {
                    fail(5, e?.message, "")
                } else {
                    fail(5, "IPUOdrImpl: server error, try it later.", "")
                }
            }
        }
        // A TreeMap keeps the order parameters sorted by key.
        val params = TreeMap<String, String>()
        OdrParams.fill(order, currentTask, TranOdr.TRAN_TYPE.IPU, params)
        request.params = params
        request.responseClass = IPUOdrResponse::class.java
        // Uses the activity captured when start ran.
        OdrRequest(act, request, BaseRequest.ODR_MODE).execute()
    }

    override fun startCard(cardsTask: CardTask?) {
        // The order id is null if no successful reply has arrived yet.
        fail(6, "ipu not support card", odrResponse?.odrId)
    }

    override fun startOption(payOptionTask: OptionTask?) {
        fail(6, "ipu not support option", odrResponse?.odrId)
    }

    override fun startSimple(payConfirmTask: SimpleTask?) {
        fail(6, "ipu not support simple", odrResponse?.odrId)
    }

    /**
     * 有deeplink时通过startActivityForResult启动预选的UPI应用，找不到时交给IpuService处理；
     * 否则使用jumpUrl。之后上报交易事件。
     * @param upiTask 交易任务
     */
    override fun startUpi(upiTask: UpiTask?) {
        // Only the service's reply and activity are checked next, not this object's tranOdr or
        // odrResponse.
        val ipuService = service
        if (ipuService == null) {
            fail(6, "IPUOdrImpl: the IPUServiceImpl is null", odrResponse?.odrId)
            return
        }
        val resp = ipuService.odrResponse
        if (resp == null) {
            // These errors notify the service listener and the task directly instead of going
            // through fail.
            ipuService.listener?.onTranError(TranError(6, "IPUServiceImpl: odrResp is null"), "")
            upiTask?.onError("IPUServiceImpl: odrResp is null")
        } else if (ipuService.activity == null) {
            ipuService.listener?.onTranError(TranError(6, "IPUServiceImpl: activity is null."), resp.odrId)
            upiTask?.onError("IPUServiceImpl: activity is null.")
        } else if (!TextUtils.isEmpty(resp.deeplink)) {
            Logger.log(IpuService.TAG, "deeplink: " + resp.deeplink)
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(resp.deeplink)
            // Apps are resolved through the application context's package manager.
            val packageManager = AppContext.get().packageManager
            val resolveInfoList: List<ResolveInfo> = packageManager.queryIntentActivities(intent, 0)
            var isContain = false
            var upiInfo: ResolveInfo? = null
            for (info: ResolveInfo in resolveInfoList) {
                Logger.log(IpuService.TAG, info.activityInfo.packageName)
                // A null task or tranId never equals a package name, so the flow falls through to
                // startDefaultPay.
                if (info.activityInfo.packageName == upiTask?.tranId) {
                    isContain = true
                    upiInfo = info
                    break
                }

            }
            if (isContain) {
                run {
                    if (upiInfo != null) {
                        val activityInfo = upiInfo.activityInfo
                        intent.setClassName(activityInfo.packageName, activityInfo.name)
                        Logger.log(IpuService.TAG, "Pre selected app package " +
                                AppContext.get().packageManager.getApplicationLabel(upiInfo.activityInfo.applicationInfo))
                        // Opens the matched app explicitly. Its result comes back through
                        // onActivityResult, which does not compare this request code.
                        ipuService.activity!!.startActivityForResult(intent, 10005)
                        if (null != upiTask) {
                            upiTask.onRequestFinish()
                            return@run
                        }
                    }
                    ipuService.startDefaultPay(upiTask)
                }
            } else {
                // No installed app matches the task's tranId, so the service's default pay path
                // handles the deeplink.
                ipuService.startDefaultPay(upiTask)
            }
        } else if (!TextUtils.isEmpty(resp.jumpUrl)) {
            Logger.log(IpuService.TAG, "jumpUrl: " + resp.jumpUrl)
            ipuService.openJumpUrl(upiTask)
        } else {
            val odrId = resp.odrId
            ipuService.listener?.onTranError(TranError(6, "IPUServiceImpl: deeplink and url is null."), odrId)
            upiTask?.onError("IPUServiceImpl: deeplink and url is null.")
        }
        // The report runs after every branch above, including the error branches, but only when
        // this object holds both an order and an order reply.
        if (tranOdr == null || odrResponse == null) return
        val act = activity
        val odr = tranOdr!!
        val response = odrResponse!!
        val payMethod = OdrRouter.PayMethod.of(upiTask)
        val typeName: String
        val name: String
        val code: String
        val level: String
        // Without a pay method, all four pay fields are reported as empty strings.
        if (payMethod == null) {
            typeName = ""
            name = ""
            code = ""
            level = ""
        } else {
            typeName = payMethod.typeName
            name = payMethod.name
            code = payMethod.code
            level = payMethod.level.toString()
        }
        val option = upiTask?.option
        val tranId = upiTask?.tranId
        // After the event name and odr.uid, the arguments alternate between key and value.
        PayLogger.getInstance().report(act,
                "pay_order_transaction",
                odr.uid,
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
                "pay_sdk_anm", "pay_sdk",
                "pay_type_name", typeName,
                "pay_order_name", name,
                "pay_order_code", code,
                "pay_order_level", level)
    }

}
