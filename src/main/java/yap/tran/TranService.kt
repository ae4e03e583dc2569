/*
 * Starts a payment transaction, tracks each pending order and reports the transaction activity's
 * result back to the caller. startTran checks SDK setup and the order fields, reports the start,
 * then either requests the pay config behind a loading dialog or opens SimpleActivity directly.
 * launchUi opens SimpleActivity or NativeActivity according to the UI type in a config response.
 * Pending orders sit in one HashMap keyed by an order key. putPendingTran fills it, the getters
 * read it under the object's lock, and handleActivityResult removes the entry before calling
 * TranOdrCallback.
 */
package yap.tran

import report.PayLogger
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import app.cache.FileCache
import app.pay.odr.NativeDataLoader
import app.pay.odr.OdrRouter
import app.pay.odr.OrderParamKeys
import com.renvero.yapsdk.yap.model.TranError
import com.renvero.yapsdk.yap.model.TranOdr
import com.renvero.yapsdk.yap.model.TranOption
import com.renvero.yapsdk.yap.mvp.main.NativeActivity
import com.renvero.yapsdk.yap.mvp.simple.SimpleActivity
import com.renvero.yapsdk.yap.network.response.ConfigResponse
import core.PayFlowState
import core.TranInfo
import core.TranVersion
import java.lang.ref.WeakReference
import network.BaseRequest
import request.PayConfigRequest
import sdk.kyc.ConfigResultCallback
import sdk.kyc.ValidationUtils
import util.Logger
import util.PrefStore
import widget.LoadingDialog

object TranService {
    val logTag: Logger.LogTag = Logger.LogTag("TranServiceNative")
    val logger get() = logTag

    /**
     * Returns the object itself, so Java callers can use getInstance() like the static members.
     */
    @JvmStatic fun getInstance() = this
    /**
     * TranConfig holds only the order; PendingTran adds the amount, the TranInfo callback, the
     * request code and the option kept for one order key.
     */
    open class TranConfig { @JvmField var tranOdr: TranOdr? = null }
    class PendingTran : TranConfig() {
        var tranAmt: String? = null
        var callback: TranInfo? = null
        var requestCode: Int = -1
        /**
         * Defaults to TranOption.NULL, which getOption also returns for keys with no entry.
         */
        var option: TranOption? = TranOption.NULL
    }

    @JvmField
    var debug: Boolean = false

    /**
     * pendingTrans, tranMap and configs are one HashMap under three names and types, so a write
     * through any of them shows in all three.
     */
    val pendingTrans = HashMap<String?, PendingTran?>()
    @JvmField val tranMap = pendingTrans
    @JvmField val configs: Map<String?, TranConfig?> = pendingTrans


    // Dispatches the result of a transaction activity to the callback of the matching order.
    @JvmStatic fun handleActivityResult(
        odrId: String?, requestCode: Int, resultCode: Int, data: Intent?,
        callback: TranOdrCallback?
    ) {
        Logger.debug(logTag, "onActivityResult odrId:" + odrId + ", requestCode:" + requestCode + ", resultCode:" + resultCode)

        if (odrId.isNullOrEmpty()) {
            return

        }

        // A cancel without data is reported before the pending entry is looked up, so the entry
        // stays in pendingTrans. A null callback hears nothing.
        if (resultCode == 0 && data == null) {
            Logger.info(logTag, "click cancel.")
            callback?.onTranCancel(odrId)
            return
        }

        // A result for an order with no pending entry is dropped without a callback.
        val pendingTran = pendingTrans.get(odrId)
        if (pendingTran == null) {
            return
        }

        // The entry is released and removed only when it holds a TranInfo; an entry without one
        // stays in the map.
        val info: TranInfo? = getCallback(odrId)
        if (info != null) {
            info.release()
            synchronized(this) { pendingTrans.remove(odrId) }
        }

        // Removal above happens before this check, so a request code that differs from the one
        // stored at registration still clears the entry but reports nothing.
        if (requestCode == -1 || pendingTran.requestCode != requestCode || callback == null) {
            return
        }


        // Intents without extras, or whose "odrId" extra is empty or names another order, end here
        // silently.
        if (data != null) {
            val bundle = data.extras
            if (bundle != null) {
                val id = bundle.getString("odrId")
                if (id.isNullOrEmpty() || id != odrId) {
                    return
                }
                // 10001 builds a TranError from the errCode and errMsg extras, 10002 is success,
                // 10004 is pending with errMsg as its text, and 10005 is success-not-updated. Any
                // other code, for example -1, is reported as success.
                when (resultCode) {
                    10001 -> {
                        val tranErrorMsg = bundle.getString("errMsg")
                        // Bundle.getInt returns 0 when errCode is absent.
                        val tranErrorCode = bundle.getInt("errCode")
                        val error = TranError(tranErrorCode, tranErrorMsg)

                        callback.onTranError(id, error)
                        Logger.error(logTag, "TranError:$tranErrorMsg")
                    }
                    10002 -> {
                        callback.onTranSuccess(id)
                    }
                    10004 -> {
                        callback.onTranPending(id, bundle.getString("errMsg"))
                    }
                    10005 -> {
                        callback.onTranSuccessNotUpdated(id)
                    }
                    else -> {
                        callback.onTranSuccess(id)
                    }
                }
            }
        }
    }

    /**
     * Returns null both for an unknown key and for an entry whose callback was never set.
     */
    @JvmStatic fun getCallback(odrId: String?): TranInfo? {
        val pendingTran = synchronized(this) { pendingTrans.get(odrId) }
        if (pendingTran != null) {
            return pendingTran.callback
        }
        return null
    }

    /**
     * The service argument is always this object, since TranService is a singleton.
     */
    fun showServiceError(service: TranService, toastMsg: String?) {
        service.showErrorToast(toastMsg)
    }
    fun showError(service: TranService, toastMsg: String?) = showServiceError(service, toastMsg)

    fun isDebug(): Boolean {
        return debug
    }

    fun loginSucReport(userId: String?, country: String?, phone: String?) {
        Logger.debug(logTag, "loginSucReport")
        TranInfo.reportLoginSuccess(userId, country, phone)
    }
    /**
     * The mid argument is not used; country comes from the AppContext config.
     */
    fun reportLoginSuccess(mid: String?, uid: String?, phone: String?) =
        loginSucReport(uid, AppContext.getConfig()?.country, phone)

    /**
     * The debug flag alone picks between the debug and release base URL.
     */
    fun getBaseUrl(): String = if (debug) BaseRequest.DEBUG_BASE_URL else BaseRequest.RELEASE_BASE_URL

    fun setDebug(debug: Boolean) {
        TranService.debug = debug
    }




    /**
     * Start the transaction.
     *
     * Validates the order, then either requests the pay config or launches the transaction UI directly.
     *
     * @param activity    caller activity instance.
     * @param tranOdr     the original transaction order, include the mid, uid, m_odr_id key information.
     * @param requestCode get result.
     */
    fun startTran(activity: Activity?, tranOdr: TranOdr?, requestCode: Int) {
        // Without a context or at least one plugin, the toast uses the caller activity as its
        // context and nothing else runs.
        Logger.debug(logTag, "startTran isDebug：" + debug)
        if (AppContext.getContext() == null || AppContext.getPlugins().size < 1) {
            val errMsg = "The sdk is not initialized"
            Logger.error(logTag, "showErrorToast : $errMsg")
            Toast.makeText(activity, errMsg, Toast.LENGTH_LONG).show()
            return
        } else {
            if (tranOdr != null) {
                Logger.debug(logTag, "tranOdr:" + tranOdr.printString())
            }

            // Clear stale local data when the version code is missing or older than 30.
            if (TextUtils.isEmpty(TranVersion.versionCode)) {
                TranVersion.versionCode = PrefStore.getString(AppContext.getContext(), "version_code", null)
            }
            // For example, a stored "294" gives 294, which is not below 30, so nothing is cleared.
            // After a clear, "294" is written, so later calls skip this block until the preference
            // is lost.
            if (TextUtils.isEmpty(TranVersion.versionCode) || TranVersion.versionCode!!.toInt() < 30) {
                NativeDataLoader.clear(AppContext.getContext())
                val cache = FileCache.getDefault(AppContext.getContext())
                cache?.clear()

                val versionCode = "294"
                PrefStore.putString(AppContext.getContext(), "version_code", versionCode)
                TranVersion.versionCode = versionCode
            }
        }

        // Fields are checked in this order, and the first empty one stops with a single toast, so
        // only one message is shown per call.
        var message: String?
        if (tranOdr == null) {
            message = "the TranOdr obj is null."
            showErrorToast(message)
            return
        }
        if (TextUtils.isEmpty(tranOdr.mid)) {
            message = "The mid can not be empty."
            showErrorToast(message)
            return
        }
        if (TextUtils.isEmpty(tranOdr.getmOdrId())) {
            message = "The m_odr_id can not be empty."
            showErrorToast(message)
            return
        }
        if (TextUtils.isEmpty(tranOdr.uid)) {
            message = "The uid can not be empty."
            showErrorToast(message)
            return
        }
        if (TextUtils.isEmpty(tranOdr.tranAmt)) {
            message = "The amount can not be empty."
            showErrorToast(message)
            return
        }
        if (TextUtils.isEmpty(tranOdr.country)) {
            message = "The country can not be empty."
            showErrorToast(message)
            return
        }
        if (TextUtils.isEmpty(tranOdr.phoneNumber)) {
            message = "The phone number can not be empty"
            showErrorToast(message)
            return
        }
        if (TextUtils.isEmpty(tranOdr.unit)) {
            message = "The unit can not be empty"
            showErrorToast(message)
            return
        }

        // The start is reported only once every required field has passed.
        OdrRouter.reportTranStart(activity, tranOdr)

        if (AppContext.getContext() == null) {
            message = "Please init first"
        } else {
            message = null
            // Report the first plugin that has a tran type which is not ready.
            pluginLoop@ for (plugin in AppContext.getPlugins()) {
                for ((_, value) in plugin.plugins) {
                    if (!value.isReady()) {
                        message = "not support " + plugin.getName() + ", please contact us"
                        break@pluginLoop
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(message)) {
            showErrorToast(message)
        }

        // PayFlowState gets both the weak reference and the activity. The direct launch below
        // reads the weak reference to find a caller that may have been destroyed.
        val ref = WeakReference(activity)
        val validation = ValidationUtils(
            tranOdr,
            PayFlowState(this, ref, activity, tranOdr, requestCode)
        )
        // The get_pay_config event is logged only when an activity was passed.
        if (activity != null) {
            PayLogger.getInstance().report(
                activity, "get_pay_config", tranOdr.uid,
                OrderParamKeys.KEY_MID, tranOdr.mid,
                OrderParamKeys.KEY_M_ODR_ID, tranOdr.getmOdrId(),
                "uid", tranOdr.uid,
                "amount", tranOdr.tranAmt,
                "unit", tranOdr.unit,
                "phone", tranOdr.phoneNumber,
                "callback_url", tranOdr.callbackUrl,
                "channel_id", tranOdr.channelId,
                OrderParamKeys.KEY_ODR_NAME, tranOdr.odrName,
                "checksum", tranOdr.checksum,
                OrderParamKeys.EXTRA_KEY, OrderParamKeys.EXTRA_VALUE
            )
        }

        // debug is read once here and passed with the config request.
        val debugMode = debug
        // These checks run on the order held by ValidationUtils. If that object has no
        // PayFlowState callback, a failed check returns without any toast.
        val logicOdr = validation.tranOdr
        if (logicOdr == null) {
            val logicCallback = validation.callback
            if (logicCallback != null) {
                showServiceError(logicCallback.service, "TranOptionLogic: mTranOdr null")
            }
            return
        }
        val mid = logicOdr.mid
        val country = logicOdr.country
        val selectTranType = logicOdr.selectTranType
        if (TextUtils.isEmpty(country)) {
            val logicCallback = validation.callback
            if (logicCallback != null) {
                showServiceError(logicCallback.service, "TranOptionLogic: country empty")
            }
            return
        }
        if (TextUtils.isEmpty(mid)) {
            val logicCallback = validation.callback
            if (logicCallback != null) {
                showServiceError(logicCallback.service, "TranOptionLogic: mid null")
            }
            return
        }
        // The selected type is copied into the order's ext info under "odr_tran_type" before
        // either path runs.
        if (!TextUtils.isEmpty(selectTranType)) {
            logicOdr.putExtInfo("odr_tran_type", selectTranType)
        }

        // Request the pay config unless the selected tran type can be launched directly.
        val tranType = ValidationUtils.findTranType(selectTranType)
        // For example, an unknown selectTranType makes findTranType return null, so the config
        // request path is taken. Only a known, available and enabled type skips the request.
        if (tranType == null || !tranType.isAvailable() || !ValidationUtils.isTranTypeEnabled(selectTranType)) {
            // The dialog is shown only when canShow allows it and it is not already showing.
            // ConfigResultCallback receives it together with the validation state and the
            // activity.
            val loadingDialog = LoadingDialog(activity)
            if (loadingDialog.canShow()) {
                val dialog = loadingDialog.dialog
                if (dialog != null && !dialog.isShowing) {
                    loadingDialog.dialog.show()
                }
            }
            PayConfigRequest.factory.create(
                activity,
                logicOdr,
                debugMode,
                ConfigResultCallback(validation, loadingDialog, activity)
            ).execute()
            return
        }

        // On the direct path, the selected type is set on the order and SimpleActivity opens,
        // whatever UI type a config would have given.
        val payFlowState = validation.callback
        if (payFlowState != null) {
            val callerActivity = payFlowState.activityRef.get()
            // If the caller activity has been collected, an error toast is shown and nothing is
            // launched.
            if (callerActivity == null) {
                showServiceError(payFlowState.service, "act is null")
                return
            }
            OdrRouter.reportTranType(payFlowState.activity, payFlowState.tranOdr, selectTranType)
            payFlowState.tranOdr.setTranType(selectTranType)
            if (ValidationUtils.findTranType(selectTranType) != null) {
                SimpleActivity.start(callerActivity, payFlowState.tranOdr, payFlowState.requestCode)
                return
            }
            showServiceError(payFlowState.service, "iTranType is null")
        }
    }


    fun reportTranBtnClick(activity: Activity?, uid: String?, channelId: String?) {
        Logger.debug(logTag, "tranBtnClickReport")
        // Called off the main thread, the report is only logged and then dropped;
        // reportTranSucIssued uses the same rule.
        if (TranInfo.isNotMainThread()) {
            Logger.warn(TranInfo.logTag, "Err -> Method must be called in UI thread.")
            return
        }
        OdrRouter.reportTranBtnClick(activity, uid, channelId)
    }

    fun reportTranSucIssued(
        activity: Activity?,
        tranSuId: String?,
        tranAmount: String?,
        odrStat: String?
    ) {
        Logger.debug(logTag, "tranSucIssuedReport")
        if (TranInfo.isNotMainThread()) {
            Logger.warn(TranInfo.logTag, "Err -> Method must be called in UI thread.")
            return
        }
        OdrRouter.reportTranSucIssued(
            activity,
            tranSuId,
            tranAmount,
            odrStat
        )
    }


    /**
     * Create a unique key which is constructs by mid and uid.
     *
     * @param tranOdr the TranOdr result information.
     * @return the unique key of the tranOdr.
     */
    fun buildOdrKey(tranOdr: TranOdr, suffix: String?): String {
        // A separator between mid and uid, so mid "12" with uid "3" and mid "1" with uid "23"
        // give different keys. A null part is appended as the text "null".
        val builder = StringBuilder()
            .append(tranOdr.mid)
            .append('|')
            .append(tranOdr.uid)
            .append(suffix)

        // For mid "m1", uid "u2" and suffix "_pay", the key is "m1|u2_pay".
        return builder.toString()
    }
    fun getCacheKey(tranOdr: TranOdr, key: String?) = buildOdrKey(tranOdr, key)


    /**
     * Launches the transaction UI that matches the UI type of the config response.
     *
     * @param response         the pay config result.
     * @param activity         activity context
     */
    fun launchUi(
        response: ConfigResponse,
        activity: Activity?,
        tranOdr: TranOdr,
        requestCode: Int
    ) {
        // The order takes the response's default tran type and P-mid group before the activity
        // starts, so the launched screen sees both.
        tranOdr.setTranType(response.defaultSdkTranType)
        tranOdr.setPMidGroup(response.defaultPMidGroup)
        val tranType = ValidationUtils.findTranType(response.defaultSdkTranType)
        val uiType: String? = response.uiType

        // "web" and "simple" both open SimpleActivity, and any other non-empty UI type gets its
        // own toast. An unknown tran type or an empty UI type falls through to the toast at the
        // end.
        if (tranType != null && uiType != null && !TextUtils.isEmpty(uiType)) {
            when (uiType) {
                "web", "simple" -> {
                    SimpleActivity.start(
                        activity,
                        tranOdr,
                        requestCode
                    )
                    return
                }
                "native" -> {
                    NativeActivity.start(
                        activity,
                        tranOdr,
                        requestCode
                    )
                    return
                }

                else -> {
                    showErrorToast("UI type " + uiType + " is not support")
                    return
                }
            }

        }
        showErrorToast("iTranType is null or UI Type is null")
    }

    /**
     * Does nothing for a key with no pending entry, and it can store null as the option.
     */
    @Synchronized
    fun setOption(odrKey: String?, option: TranOption?) {
        val pendingTran = pendingTrans.get(odrKey)
        if (pendingTran != null) {
            pendingTran.option = option
        }
    }

    @Synchronized
    fun putPendingTran(
        odrKey: String?, callback: TranInfo?,
        tranOdr: TranOdr?, requestCode: Int
    ) {
        // An entry is created on first use of a key, so setOption and the getters work once this
        // has run.
        var tranPending = pendingTrans.get(odrKey)
        if (tranPending == null) {
            tranPending = PendingTran()
            pendingTrans.put(odrKey, tranPending)
        }

        // Only the first call that brings a callback fills the entry; later calls for the same key
        // leave it unchanged. tranOdr must not be null here, or the !! throws.
        if (tranPending.callback == null) {
            tranPending.requestCode = requestCode
            tranPending.callback = callback
            tranPending.tranOdr = tranOdr
            tranPending.tranAmt = tranOdr!!.tranAmt
        }
    }
    fun payingOrder(odrKey: String?, callback: TranInfo?, tranOdr: TranOdr?, requestCode: Int) =
        putPendingTran(odrKey, callback, tranOdr, requestCode)

    fun getAmount(odrKey: String?): String? {
        // The lookup takes the object's lock like putPendingTran; null means no entry for the key.
        val tranPending = synchronized(this) { pendingTrans.get(odrKey) }
        if (tranPending != null) {
            return tranPending.tranAmt
        }
        return null
    }

    fun getTranOdr(odrKey: String?): TranOdr? {
        val tranPending = synchronized(this) { pendingTrans.get(odrKey) }
        if (tranPending != null) {
            return tranPending.tranOdr
        }
        return null
    }

    /**
     * An unknown key gives TranOption.NULL rather than null, but an entry whose option was set to
     * null returns null.
     */
    fun getOption(odrKey: String?): TranOption? {
        val tranPending = synchronized(this) { pendingTrans.get(odrKey) }
        if (tranPending != null) {
            return tranPending.option
        }
        return TranOption.NULL
    }


    // show the error message.
    fun showErrorToast(message: String?) {
        // Without an application context the message is only logged, not shown.
        Logger.error(logTag, "showErrorToast :$message")
        if (AppContext.getContext() != null) {
            Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_LONG).show()
        }
    }
}
