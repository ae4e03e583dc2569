/*
 * Handles the server's config reply for a pending order. The loading dialog is dismissed first,
 * then the mapped config is routed. The config is rejected unless its status is 1, its uiType,
 * defaultSdkTranType and defaultPMidGroup are non-empty, and the tran type is valid. A config that
 * passes is applied to flow.odr, and each configList item adds extra tran types and pMid groups
 * keyed by TranOptionInfo. The UI is then launched, unless kyc is 1 and no valid name and e-mail
 * can be found: in that case a KycSession is parked in CallbackHolder.session and KYCActivity is
 * started.
 */
package sdk.kyc

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.renvero.yapsdk.yap.model.TranOption
import com.renvero.yapsdk.yap.model.TranOptionInfo
import com.renvero.yapsdk.yap.mvp.kyc.KYCActivity
import com.renvero.yapsdk.yap.network.response.ConfigResponse

import java.lang.ref.WeakReference

import app.cache.FileCache
import app.pay.odr.ConfigMapper
import app.pay.odr.OdrRouter
import widget.LoadingDialog
import network.ResponseCallback
import util.CallbackHolder
import util.Logger
import util.Validator
import yap.tran.AppContext
import yap.tran.TranService

/**
 * The activity may be null, and it is passed as is to each OdrRouter call.
 */
internal class ConfigResultCallback(
    private val flow: ValidationUtils,
    private val loader: LoadingDialog,
    private val activity: Activity?) : ResponseCallback {

    override fun onSuccess(response: Any?, extra: Any?, cache: Boolean) {
        // The response must be a ConfigResponse or null. Any other type throws ClassCastException
        // here, before the loader is dismissed.
        val configResponse: ConfigResponse? = response as ConfigResponse?
        loader.dismiss()

        // This runs before any validation, so a null or invalid config is still routed.
        OdrRouter.routeConfig(activity, flow.odr, ConfigMapper.map(configResponse))

        // TextUtils.isEmpty treats null and "" alike. Every failure is reported, but it is shown
        // to the user only when a listener exists.
        if (configResponse == null ||
            configResponse.status == null ||
            configResponse.status != 1 ||
            TextUtils.isEmpty(configResponse.uiType) ||
            TextUtils.isEmpty(configResponse.defaultSdkTranType) ||
            TextUtils.isEmpty(configResponse.defaultPMidGroup)) {
            OdrRouter.reportError(activity, flow.odr, "config is invalid.")
            flow.listener?.let { TranService.showError(it.service, "config is invalid.") }
            return
        }


        // valid transaction type restriction
        val validTransType = ValidationUtils.isValidTranType(configResponse.defaultSdkTranType)
        if (!validTransType) {
            OdrRouter.reportError(activity, flow.odr, "config is invalid.")
            flow.listener?.let { TranService.showError(it.service, "config is invalid.") }
            return
        }


        // This is reached only after both checks pass.
        ValidationUtils.applyConfig(flow.odr, configResponse)

        // mapping data
        val odrTypes = flow.odr
        // An item is added only when its plugin exists and supports the option, because a null
        // plugin yields null, which is not true. A MELRIVO item must also pass validate with its
        // code. If validation fails, continue skips the plain put, so that item adds nothing.
        if (odrTypes != null && configResponse.defaultSdkTranType != null && configResponse.configList != null) {
            configResponse.configList?.let {
                for (item in it) {
                    val option = ValidationUtils.toTranOption(item.viewType)
                    val sdkType = item.sdkTranType
                    val plugin = ValidationUtils.findPlugin(sdkType)
                    if (plugin?.supports(option) == true) {
                        if (option == TranOption.MELRIVO) { // wallet options are only added once the plugin accepts the code
                            if (plugin.validate(option, item.code)) odrTypes.putExtTranType(TranOptionInfo(option, item.code), sdkType)
                            continue
                        }
                        odrTypes.putExtTranType(TranOptionInfo(option, item.code), sdkType)
                    }
                }
            }
        }

        if (flow.odr != null && configResponse.defaultPMidGroup != null && configResponse.configList != null) {
            configResponse.configList?.let {
                if (it.isNotEmpty()) {
                    for (item in it) {
                        val option = ValidationUtils.toTranOption(item.viewType)
                        // Unlike the loop above, no plugin filters these items. An item with code
                        // null or "" is stored under TranOptionInfo(option, "all").
                        if (TextUtils.isEmpty(item.code)) flow.odr?.putExtPMidGroup(TranOptionInfo(option, "all"), item.pMidGroup)
                        else flow.odr?.putExtPMidGroup(TranOptionInfo(option, item.code), item.pMidGroup)
                    }
                }
            }
        }

        // With no listener, nothing more happens after mapping. Because run is inline, each return
        // here leaves onSuccess.
        flow.listener?.run {
            if (this.activityRef.get() == null) {
                TranService.showError(this.service, "act is null")
                return
            }
            if (configResponse.defaultSdkTranType != null && configResponse.defaultPMidGroup != null) {
                // A null extObj, or any kyc value other than 1, goes straight to launchUi.
                val useKyc = configResponse.extObj != null && configResponse.extObj?.kyc == 1
                if (useKyc) {
                    Logger.log(TranService.logger, "KYC is open")
                    // a valid name and e-mail on the order or in the cache skip the KYC screen
                    if (!TextUtils.isEmpty(this.odr.userName) && !TextUtils.isEmpty(this.odr.email)
                        && Validator.isEmail(this.odr.email)) {
                        this.service.launchUi(configResponse, this.activity, this.odr, this.requestCode)
                        return
                    }
                    // The cache keys are built per order. Cached values are copied onto odr before
                    // launchUi, so the launched UI sees them.
                    val cachedName = FileCache.getDefault(AppContext.getContext())
                        .getString(this.service.getCacheKey(this.odr, "kyc_name_key"))
                    val cachedEmail = FileCache.getDefault(AppContext.getContext())
                        .getString(this.service.getCacheKey(this.odr, "kyc_email_key"))
                    if (!TextUtils.isEmpty(cachedName) && !TextUtils.isEmpty(cachedEmail) && Validator.isEmail(cachedEmail)) {
                        this.odr.userName = cachedName
                        this.odr.email = cachedEmail
                        this.service.launchUi(configResponse, this.activity, this.odr, this.requestCode)
                        return
                    }
                    val defaultSdkTranType = configResponse.defaultSdkTranType
                    val reference = WeakReference(this.activity)
                    // The session holds the activity only through a weak reference, and it carries
                    // requestCode because KYCActivity is started without a result. A later KYC
                    // launch overwrites this session.
                    CallbackHolder.session = KycSession(this.service, reference, this.odr,
                        defaultSdkTranType, configResponse, this.requestCode)
                    Logger.log(TranService.logger, "launch kyc activity")
                    OdrRouter.reportKycLaunch(AppContext.getContext().applicationContext, this.odr, defaultSdkTranType)
                    this.activity.startActivity(Intent(this.activity, KYCActivity::class.java))
                } else {
                    Logger.log(TranService.logger, "KYC is close")
                    this.service.launchUi(configResponse, this.activity, this.odr, this.requestCode)
                }
            } else {
                OdrRouter.reportError(this.activity, this.odr, "Logic error, config is not correct!")
                TranService.showError(this.service, "NetWork Error")
            }
        }
    }

    override fun onFailure(throwable: Exception?, errorInfo: Any?) {
        loader.dismiss()
        // A throwable with a null message still gives the text "null". For example, a message of
        // "timeout" is reported as "get config from server fail. timeout".
        val error = if (throwable != null) throwable.message else "network error"
        OdrRouter.reportError(activity, flow.odr, "get config from server fail. $error")
        flow.listener?.let { TranService.showError(it.service, "network error.") }
    }
}
