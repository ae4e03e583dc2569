package app.payment.mtp

import com.renvero.yapsdk.yap.model.TranError
import com.renvero.yapsdk.yap.network.response.SendTranParamResponse
import http.ResponseCallback
import log.Logger
import odr.JsonUtil
import tranimpl.TranImplListener
import tranimpl.TranOdrHolder

/**
 * Turns the status query result into a listener call. The listener must be a
 * TranOdrHolderListener.
 */
class MtpServiceCallback(val service: MtpNoSdkServiceImpl) : ResponseCallback {
    override fun onSuccess(data: Any?, extra: Any?, isCached: Boolean) {
        val responseDatas = data as SendTranParamResponse?

        val listener: TranImplListener? = this.service.listener

        // Without a listener the result is dropped.
        if (listener == null) return

        if (responseDatas != null) {
            Logger.debug(MtpNoSdkServiceImpl.logTag, JsonUtil.toJson(responseDatas))

            // 2: paid, 3: failed, anything else: not final yet
            when (responseDatas.getTranStatus()) {
                2 -> (listener as TranOdrHolder.TranOdrHolderListener).onSuccess(
                    service.odrResponse?.getOdrId()
                )
                // Code 4 carries the server's message.
                3 -> (listener as TranOdrHolder.TranOdrHolderListener).onFail(
                    TranError(4, responseDatas.getResMsg()),
                    this.service.odrResponse?.getOdrId()
                )
                else -> (listener as TranOdrHolder.TranOdrHolderListener).onPending(
                    this.service.odrResponse?.getOdrId()
                )
            }

        } else {
            (listener as TranOdrHolder.TranOdrHolderListener).onPending(this.service.odrResponse?.getOdrId())
        }
    }

    /**
     * A request failure also counts as pending, since the order's final state is unknown.
     */
    override fun onFailure(ex: Exception?, useCache: Any?) {
        val listener: TranImplListener = service.listener ?: return
        (listener as TranOdrHolder.TranOdrHolderListener).onPending(this.service.odrResponse?.getOdrId())
    }
}
