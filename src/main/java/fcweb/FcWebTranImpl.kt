/*
 * Works in steps on one instance. start posts the order request and, on success, builds a
 * WebServiceImpl holding the server answer and the order, then tells the task the order is placed.
 * A later startCard or startOption opens the answer's jump URL in WebActivity, and
 * onActivityResult sends the status request when the page returns. The service is the state these
 * steps share. UPI and simple tasks always fail with code 6, and detach clears the activity and
 * releases the service.
 */
package fcweb

import android.app.Activity
import android.content.Intent
import com.renvero.webyap.yap.network.WebOdrResponse
import com.renvero.yapsdk.yap.model.TranOdr
import com.renvero.yapsdk.yap.mvp.web.WebActivity
import app.tran.TranImplConfig
import app.tran.TranImplListener
import network.BaseRequest
import network.RequestParams
import network.ResponseCallback
import app.pay.odr.OdrParams
import app.payment.SendTranParamRequest
import request.OdrRequest
import tran.task.TranOdrBase
import tran.task.TranTask
import webpay.TranParamCallback
import webpay.WebServiceImpl
import yap.tran.TranService
import java.util.TreeMap

/**
 * A card or net-banking payment: the order is placed with the card fields or the bank code that
 * the task holds, the task then opens the order's pay page in WebActivity, and on return the
 * server is asked for the status, as the web channel does.
 */
class FcWebTranImpl(activity: Activity?, listener: TranImplListener?) : TranOdrBase(activity, listener) {
    /**
     * Null until an order is placed successfully; every later step reads the answer, the activity
     * and the order from it and stops or fails when it is missing.
     */
    private var service: WebServiceImpl? = null

    override fun detach() {
        activity = null
        service?.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each missing piece ends the method quietly; with no service no order was placed, so an
        // activity result is ignored.
        val s = service ?: return
        val resp = s.response ?: return
        val a = s.activity ?: return
        // The placed order's mid, order id (passed twice) and uid go with the channel name and an
        // empty param map, and TranParamCallback is built over the service.
        SendTranParamRequest.create(a, resp.mid, resp.odrId, resp.odrId, "fcweb", LinkedHashMap(), resp.uid, TranParamCallback(s)).execute()
    }

    override fun start(odr: TranOdr?, task: TranTask?) {
        if (odr == null) {
            return
        }
        val request: RequestParams<WebOdrResponse> = RequestParams<WebOdrResponse>()
        // isDebug picks the sandbox base; both bases are relative, and BaseRequest puts its server
        // address in front.
        request.url = if (TranService.getInstance().isDebug()) BaseRequest.DEBUG_URL else BaseRequest.RELEASE_URL
        request.path = BaseRequest.ODR_PATH
        request.uid = odr.uid
        request.callback = object : ResponseCallback {
            override fun onSuccess(response: Any?, extra: Any?, suc: Boolean) {
                val resp = response as WebOdrResponse?
                if (resp == null || !resp.isSuc) {
                    // A missing or unsuccessful answer fails with 8 when the status is 2 (an order
                    // error, whose msg goes to the user) and with 5 otherwise, including a body
                    // that did not parse and arrives as null.
                    fail(if (resp?.isOdrError == true) 8 else 5, resp?.msg ?: "FcWebTranImpl: server error, try it later.", "")
                    return
                }
                // The service is set up with the holder listener, and the answer and order are
                // stored on it before the task is told, so the pay-page step finds them in place.
                val config = TranImplConfig()
                config.listener = listener
                service = WebServiceImpl()
                service!!.initialize(activity, config)
                service!!.response = resp
                service!!.tranOdr = odr
                task?.onTranOdrFinish()
            }

            override fun onFailure(response: Exception?, extra: Any?) {
                // Network and HTTP failures map to 5 like a server error, using the exception's
                // message when it has one.
                fail(5, response?.message ?: "FcWebTranImpl: server error, try it later.", "")
            }
        }
        // A TreeMap keeps the keys sorted, so the form body comes out in key order.
        val params: TreeMap<String, String> = TreeMap<String, String>()
        OdrParams.fill(odr, task, "fcweb", params)
        // Only card tasks add card fields here.
        if (task is TranTask.CardTask) {
            OdrParams.putIfSet(params, "card_token", task.cardToken)
            // A saved card's token stands in for the number: the number is sent only when the
            // token is null or empty.
            if (task.cardToken.isNullOrEmpty()) OdrParams.putIfSet(params, "card_number", task.cardNumber)
            OdrParams.putIfSet(params, "card_holder", task.cardHolder)
            OdrParams.putIfSet(params, "card_expiry", task.cardExpiry)
            OdrParams.putIfSet(params, "card_cvv", task.cardCvv)
        }
        request.params = params
        request.responseClass = WebOdrResponse::class.java
        OdrRequest(activity, request, BaseRequest.ODR_PATH).execute()
    }

    override fun startCard(task: TranTask.CardTask?) {
        openPayPage(task)
    }

    override fun startOption(task: TranTask.OptionTask?) {
        openPayPage(task)
    }

    override fun startUpi(task: TranTask.UpiTask?) {
        // The failure carries the placed order's id when there is one, else null.
        fail(6, "FcWebTranImpl the fcweb not support upi", service?.response?.odrId)
    }

    override fun startSimple(task: TranTask.SimpleTask?) {
        fail(6, "FcWebTranImpl the fcweb not support simple", service?.response?.odrId)
    }

    /**
     * Card and option tasks both end here. It needs a placed order with a non-empty jump URL and
     * the service's activity, or it fails with 6 and the order id or an empty string.
     */
    private fun openPayPage(task: TranTask?) {
        val s = service
        val resp = s?.response
        val a = s?.activity
        if (resp == null || a == null || resp.jumpUrl.isNullOrEmpty()) {
            fail(6, "FcWebTranImpl: the order has no pay page.", resp?.odrId ?: "")
            return
        }
        // The pay-mid group comes from the stored order for the task's option and tranId, with an
        // empty string when the order or the group is null.
        WebActivity.launch(a, s.tranOdr, resp.jumpUrl, 10005, resp.odrId ?: "", "fcweb", s.tranOdr?.getPMidGroup(task?.option, task?.tranId) ?: "")
        // onRequestFinish tells the task the page was opened; the outcome comes later through the
        // activity result.
        task?.onRequestFinish()
    }
}
