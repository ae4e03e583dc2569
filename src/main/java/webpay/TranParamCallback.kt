package webpay

import com.renvero.yapsdk.yap.model.TranError
import com.renvero.yapsdk.yap.network.response.SendTranParamResponse
import app.tran.TranImplListener as TranOdrHolderListener
import util.Logger
import network.ResponseCallback
import app.pay.odr.ConfigMapper as JsonUtil

/**
 * Status 2 maps to success, and 3 to failure with code 4 and the server message. Any other status
 * maps to pending, as do a null response and a failed request.
 */
class TranParamCallback(val service: WebServiceImpl) : ResponseCallback {
    override fun onSuccess(response: Any?, extra: Any?, suc: Boolean) {
        val paramResp = response as SendTranParamResponse?
        service.listener ?: return

        if (paramResp == null){
            (service.listener as TranOdrHolderListener).onPending(service.response?.odrId)
            return
        }

        Logger.d(WebServiceImpl.TAG, JsonUtil.toJson(paramResp))

        when (paramResp.tranStatus) {
            3 -> {
                (service.listener as TranOdrHolderListener).onFailure(TranError(4, paramResp.resMsg), service.response?.odrId)
            }
            2 -> {
                (service.listener as TranOdrHolderListener).onSuccess(service.response?.odrId)
            }
            else -> {
                (service.listener as TranOdrHolderListener).onPending(service.response?.odrId)
            }
        }
    }

    override fun onFailure(response: Exception?, extra: Any?) {
        service.listener ?: return
        (service.listener as TranOdrHolderListener).onPending(service.response?.odrId)
    }
}
