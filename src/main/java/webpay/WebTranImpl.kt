/*
 * Runs a web payment. start sends an order request, checks the reply against the local order, and
 * stores both in a WebServiceImpl that is created once and kept. startSimple opens WebActivity on
 * the reply's jump URL and logs a transaction event. onActivityResult queries the transaction
 * parameters, and TranParamCallback turns the answer into the listener's result. The UPI, card and
 * option paths always fail with code 6. startSimple and onActivityResult depend on start having
 * stored an accepted reply in the service.
 */
package webpay

import android.app.Activity
import android.content.Intent
import com.renvero.webyap.yap.network.WebOdrResponse
import com.renvero.yapsdk.yap.model.TranError
import com.renvero.yapsdk.yap.model.TranOdr
import com.renvero.yapsdk.yap.mvp.web.WebActivity
import app.tran.TranImplConfig
import app.tran.TranImplListener
import network.BaseRequest
import network.RequestParams
import network.ResponseCallback
import app.pay.odr.OdrParams
import app.pay.odr.OrderParamKeys
import app.pay.odr.OdrRouter.ReportConfig
import app.payment.SendTranParamRequest
import report.PayLogger
import request.OdrRequest
import tran.task.TranOdrBase
import tran.task.TranTask
import yap.tran.TranService
import java.util.TreeMap

class WebTranImpl(activity: Activity?, listener: TranImplListener?) : TranOdrBase(activity, listener) {
    private var tranOdr: TranOdr? = null
    private var response: WebOdrResponse? = null
    /**
     * Created on the first accepted order reply and reused afterwards; detach releases it but
     * leaves the field set.
     */
    private var service: WebServiceImpl? = null

    /**
     * Drops the activity reference and, if a service was made, releases it.
     */
    override fun detach() {
        activity = null
        if (service == null) {
            return
        }
        service?.release()
    }


    /**
     * Ignores the request code, result code and data. Whenever the service holds a reply and an
     * activity, it sends an MTP parameter query with an empty map for that order id, and
     * TranParamCallback handles the answer.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        service?.let { s ->
            s.response?.let {
                s.activity?.let { a ->
                    val params: LinkedHashMap<String, String> = LinkedHashMap()
                    val request = SendTranParamRequest.create(a, s.response?.mid, s.response?.odrId, it.odrId, TranOdr.TRAN_TYPE.MTP, params, s.response?.uid, TranParamCallback(s))
                    request.execute()
                }
            }
        }

    }

    /**
     * A null order is stored and ends the call without sending a request or reporting anything.
     */
    override fun start(odr: TranOdr?, task: TranTask?) {
        tranOdr = odr
        if (odr == null) {
            return
        }
        odr.setTranType(TranOdr.TRAN_TYPE.WEBTRAN)
        val callback: ResponseCallback = object : ResponseCallback {
            override fun onSuccess(response: Any?, extra: Any?, suc: Boolean) {
                val respObj = response as WebOdrResponse?
                this@WebTranImpl.response = respObj
                // validateResponse reports its own failure, so a rejected reply returns without
                // telling the task.
                if (validateResponse(respObj)) {
                    return
                }
                // The service is created once and reused by later calls. Its TranImplConfig is
                // disabled and forwards to this holder's listener.
                if (service == null) {
                    val config = TranImplConfig()
                    TranImplConfig.setMainThreadNotify(config, false)
                    config.listener = listener
                    service = WebServiceImpl()
                    service?.initialize(activity, config)
                }
                if (service == null) {
                    fail(6, "WebOdrImpl: the tranImpl obj is null.", this@WebTranImpl.response?.odrId)
                    return
                }
                // Copies the reply and the order into the service, where startSimple and
                // onActivityResult read them.
                service!!.run {
                    if (respObj != null) {
                        this.response = respObj
                    }
                    this.tranOdr = this@WebTranImpl.tranOdr
                }
                // Reached only for an accepted reply.
                task?.onTranOdrFinish()
            }

            override fun onFailure(response: Exception?, extra: Any?) {
                // A failure with a null or empty message reports the generic server error text.
                if (response?.message.isNullOrEmpty()){
                    fail(5, "WebOdrImpl: server error, try it later.", "")
                    return
                }
                fail(5, response?.message, "")
            }
        }
        val request: RequestParams<WebOdrResponse> = RequestParams<WebOdrResponse>()
        // TranService's debug flag picks the host; both branches use the same order path.
        if (TranService.getInstance().isDebug()) {
            request.url = BaseRequest.DEBUG_URL
            request.path = BaseRequest.ODR_PATH
        } else {
            request.url = BaseRequest.RELEASE_URL
            request.path = BaseRequest.ODR_PATH
        }
        request.uid = odr.uid
        request.callback = callback
        // TreeMap keeps the parameters sorted by key, whatever order OdrParams.fill adds them in.
        val params: TreeMap<String, String> = TreeMap<String, String>()
        OdrParams.fill(odr, task, "webpay", params)
        request.params = params
        request.responseClass = WebOdrResponse::class.java
        OdrRequest(activity, request, BaseRequest.ODR_PATH).execute()
    }

    /**
     * Each unsupported path fails with code 6 and the order id from the last reply, or null if no
     * reply has been stored.
     */
    override fun startUpi(task: TranTask.UpiTask?) {
        fail(6, "WebOdrImpl the WebTran not support upi", response?.odrId)
    }

    override fun startCard(task: TranTask.CardTask?) {
        fail(6, "WebOdrImpl the WebTran not support card", response?.odrId)
    }

    override fun startOption(task: TranTask.OptionTask?) {
        fail(6, "WebOdrImpl the WebTran not support option", response?.odrId)
    }

    /**
     * Checks, in turn, that a service exists, that it holds a reply, that it has an activity and
     * that the jump URL is non-empty. Each failed check after the first reports code 6 to the
     * listener and onError to the task.
     */
    override fun startSimple(task: TranTask.SimpleTask?) {
        val tranService = service
        var nullService = false
        if (tranService == null) {
            nullService = true
        } else {
            val resp = tranService.response
            if (resp == null) {
                // No reply means no order id, so an empty string is reported.
                tranService.listener?.onFailure(TranError(6, "WebServiceImpl: err orderResponse is null"), "")
                if (task != null) {
                    task.onError("WebServiceImpl: err orderResponse is null")
                }
            } else if (tranService.activity == null) {
                val orderId = resp.odrId
                tranService.listener?.onFailure(TranError(6, "WebServiceImpl: err mActivity is null."), orderId)
                if (task != null) {
                    task.onError("WebServiceImpl: err mActivity is null.")
                }
            } else {
                val jumpUrl = resp.jumpUrl
                if (jumpUrl == null || jumpUrl.isEmpty()) {
                    val orderId = resp.odrId
                    tranService.listener?.onFailure(TranError(6, "WebServiceImpl: err jump url is empty."), orderId)
                    if (task != null) {
                        task.onError("WebServiceImpl: err jump url is empty.")
                    }
                } else {
                    val tranId = task?.tranId
                    val tranOpt = task?.option
                    // Channel and mid group fall back to empty strings when the service has no
                    // order.
                    val payChannel = tranService.tranOdr?.getTranType(tranOpt, tranId) ?: ""
                    val pMidGroup = tranService.tranOdr?.getPMidGroup(tranOpt, tranId) ?: ""
                    // Passes the stored order, jump URL, request code 10005, order id (empty if
                    // missing), channel and mid group to WebActivity.launch.
                    WebActivity.launch(tranService.activity, tranService.tranOdr, tranService.response?.jumpUrl, 10005, tranService.response?.odrId ?: "", payChannel, pMidGroup)
                    if (task != null) {
                        task.onRequestFinish()
                    }
                }
            }
        }
        // A missing service fails through fail with code 6 rather than the listener, and skips the
        // event log.
        if (nullService) {
            fail(6, "WebOdrImpl: the tranServiceImpl is null", response?.odrId)
            return
        }

        // The event is still logged after a service-level check above failed, as long as this
        // holder has both an order and a reply.
        val odr = tranOdr
        val rsp = response
        if (odr == null || rsp == null) {
            return
        }

        // Pay type details are reported as empty strings when no config matches the task
        val config = ReportConfig.of(task)
        val typeName: String
        val name: String
        val code: String
        val level: String
        if (config == null) {
            typeName = ""
            name = ""
            code = ""
            level = ""
        } else {
            typeName = config.typeName
            name = config.name
            code = config.code
            // Concatenation turns the numeric level into text, so level 2 becomes "2".
            level = "" + config.level
        }

        // Logs one pay_order_transaction event whose arguments after the activity and uid
        // alternate between key and value.
        PayLogger.getInstance().logEvent(activity,
            "pay_order_transaction", odr.uid,
            OrderParamKeys.midKey, odr.mid,
            "m_order_id", odr.getmOdrId(),
            "order_id", rsp.odrId,
            "uid", odr.uid,
            "amount", odr.tranAmt,
            "unit", odr.unit,
            "phone", odr.phoneNumber,
            "callback_url", odr.callbackUrl,
            "pay_channel", odr.getTranType(task?.option, task?.tranId),
            "p_mid_group", odr.getPMidGroup(task?.option, task?.tranId),
            "channel_id", odr.channelId,
            OrderParamKeys.uidKey, odr.odrName,
            OrderParamKeys.extraKey, OrderParamKeys.extraValue,
            "pay_type_name", typeName,
            "pay_order_name", name,
            "pay_order_code", code,
            "pay_order_level", level
        )
    }


    // Returns true when the order response is rejected
    private fun validateResponse(response: WebOdrResponse?): Boolean {
        // A null reply counts as a server error: code 5 with no order id.
        if (response == null) {
            fail(5, "WebOdrImpl: server error, try it later.", "")
            return true
        }
        if (!response.isSuc) {
            val em = response.msg
            // Order errors use code 8 and other unsuccessful replies use code 5. Both fall back to
            // the generic server text when the message is null or empty.
            if (response.isOdrError) {
                if (em.isNullOrEmpty()) {
                    fail(5, "WebOdrImpl: server error, try it later.", "")
                } else {
                    fail(8, em, "")
                }
                return true
            }
            if (em.isNullOrEmpty()) {
                fail(5, "WebOdrImpl: server error, try it later.", "")
            } else {
                fail(5, em, "")
            }
            return true
        }
        if (tranOdr == null) {
            fail(6, "WebOdrImpl: the tranOdr obj is empty.", "")
            return true
        }
        // Both uids must be present before they are compared.
        if (tranOdr!!.uid.isNullOrEmpty() || response.uid.isNullOrEmpty()) {
            fail(6, "WebOdrImpl: the tranOdr's uid is empty.", "")
            return true
        }
        // From here, uid, mid, amount and merchant order id are compared in that order. The first
        // mismatch fails with code 6 and the reply's order id.
        if (!tranOdr?.uid.equals(response.uid)) {
            fail(6, "WebOdrImpl: the uid is not correct.", response.odrId)
            return true
        }
        if (!tranOdr?.mid.equals(response.mid)) {
            fail(6, "WebOdrImpl: the mid is not correct.", response.odrId)
            return true
        }
        if (!tranOdr?.tranAmt.equals(response.yapAmt)) {
            fail(6, "WebOdrImpl: the tranAmt is not correct.", response.odrId)
            return true
        }
        if (!tranOdr?.getmOdrId().equals(response.mOdrId)) {
            fail(6, "WebOdrImpl: the m_order_id is not correct.", response.odrId)
            return true
        }
        // Every check passed, so the reply is accepted.
        return false
    }
}
