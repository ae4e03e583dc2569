/*
 * Maps the reply of the status query sent by MtpOdrImpl.onActivityResult onto the service's
 * listener, using the order id from the response the service holds.
 */
package app.payment.mtp

import com.renvero.yapsdk.yap.model.TranError
import com.renvero.yapsdk.yap.network.response.SendTranParamResponse
import network.ResponseCallback
import util.Logger
import app.pay.odr.ConfigMapper
import app.tran.TranImplListener

/**
 * Turns the status query result into a listener call.
 */
class MtpServiceCallback(val service: MtpNoSdkServiceImpl) : ResponseCallback {
    override fun onSuccess(data: Any?, extra: Any?, isCached: Boolean) {
        val responseDatas = data as SendTranParamResponse?

        val listener: TranImplListener? = this.service.listener

        // Without a listener the reply is dropped, including its status.
        if (listener == null) return

        if (responseDatas != null) {
            Logger.debug(MtpNoSdkServiceImpl.logger, ConfigMapper.toJson(responseDatas))

            // 2: paid, 3: failed, anything else: not final yet
            when (responseDatas.getTranStatus()) {
                // Example: status 2 calls onSuccess, status 3 calls onFail with code 4 and the
                // server message, and 0 or 1 calls onPending.
                2 -> listener.onSuccess(
                    service.odrResponse?.getOdrId()
                )
                3 -> listener.onFail(
                    TranError(4, responseDatas.getResMsg()),
                    this.service.odrResponse?.getOdrId()
                )
                else -> listener.onPending(
                    this.service.odrResponse?.getOdrId()
                )
            }

        } else {
            // A null reply counts as not final yet.
            listener.onPending(this.service.odrResponse?.getOdrId())
        }
    }

    /**
     * A request failure is also reported as pending, not as a failed payment.
     */
    override fun onFailure(ex: Exception?, useCache: Any?) {
        val listener: TranImplListener = service.listener ?: return
        listener.onPending(this.service.odrResponse?.getOdrId())
    }
}
