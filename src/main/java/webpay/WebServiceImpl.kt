/*
 * Holds the order and the web order reply that WebTranImpl and TranParamCallback share for one
 * payment.
 */
package webpay

import com.renvero.webyap.yap.network.WebOdrResponse
import com.renvero.yapsdk.yap.model.TranOdr
import util.Logger
import service.BaseTranService

class WebServiceImpl : BaseTranService() {
    var tranOdr: TranOdr? = null
    var response: WebOdrResponse? = null


    companion object {
        val TAG = Logger.LogTag("WebServiceImpl")
    }
}
