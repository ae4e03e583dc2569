/*
 * Turns an order status reply into exactly one listener call for the service's current order, and
 * does nothing when the service has no listener.
 */
package app.ipu

import com.renvero.yapsdk.yap.model.TranError
import com.renvero.yapsdk.yap.network.response.SendTranParamResponse
import network.ResponseCallback

/**
 * Status query result of an IPU order: 2 paid, 3 failed with code 4 and the server's message;
 * anything else, a null response or a failed request is pending.
 */
class OdrQueryCallback(val service: IpuService) : ResponseCallback {
    override fun onSuccess(response: Any?, extra: Any?, suc: Boolean) {
        val listener = service.listener ?: return
        val odrId = service.odrResponse?.odrId
        // The response must be a SendTranParamResponse or null; any other type makes this cast
        // throw.
        val resp = response as SendTranParamResponse?
        when (resp?.tranStatus) {
            2 -> listener.onSuccess(odrId)
            3 -> listener.onFailure(TranError(4, resp?.resMsg), odrId)
            else -> listener.onPending(odrId)
        }
    }

    override fun onFailure(e: Exception?, extra: Any?) {
        service.listener?.onPending(service.odrResponse?.odrId)
    }
}
