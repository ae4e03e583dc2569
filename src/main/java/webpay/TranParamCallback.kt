/*
 * Turns the reply to a transaction-parameter query into a result on the service's listener, using
 * the order id stored on the service. Nothing happens without a listener. A null reply or a
 * transport failure reports pending. Status 3 reports failure with code 4 and the server message,
 * status 2 reports success, and any other status reports pending.
 */
package webpay

import com.renvero.yapsdk.yap.model.TranError
import com.renvero.yapsdk.yap.network.response.SendTranParamResponse
import util.Logger
import network.ResponseCallback
import app.pay.odr.ConfigMapper

class TranParamCallback(val service: WebServiceImpl) : ResponseCallback {
    override fun onSuccess(response: Any?, extra: Any?, suc: Boolean) {
        val paramResp = response as SendTranParamResponse?
        service.listener ?: return

        if (paramResp == null){
            service.listener.onPending(service.response?.odrId)
            return
        }

        Logger.d(WebServiceImpl.TAG, ConfigMapper.toJson(paramResp))

        when (paramResp.tranStatus) {
            3 -> {
                service.listener.onFailure(TranError(4, paramResp.resMsg), service.response?.odrId)
            }
            2 -> {
                service.listener.onSuccess(service.response?.odrId)
            }
            else -> {
                service.listener.onPending(service.response?.odrId)
            }
        }
    }

    override fun onFailure(response: Exception?, extra: Any?) {
        service.listener ?: return
        service.listener.onPending(service.response?.odrId)
    }
}
