/*
 * Places an order for the MTP transaction type over the network, checks the reply, and then hands
 * the payment to an MtpNoSdkServiceImpl that it creates when none is held and keeps for later
 * orders. start() must succeed first, because its callback stores the response and order on the
 * service and only then calls task.onTranOdrFinish(). After that, one of the start* methods
 * carries out the task. startOption, startSimple and startUpi report through TranReporter when
 * both the order and the response are held, and startCard always fails. onActivityResult sends a
 * status query whose reply MtpServiceCallback turns into a listener call, and detach drops the
 * activity and releases the service.
 */
package app.payment.mtp

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import com.renvero.mtpnosdk.network.MtpNoSdkOdrResponse
import com.renvero.yapsdk.yap.model.TranError
import com.renvero.yapsdk.yap.model.TranOdr
import com.renvero.yapsdk.yap.model.TranOption
import yap.tran.AppContext
import yap.tran.TranService
import network.BaseRequest
import network.RequestParams
import network.ResponseCallback
import util.Logger
import app.pay.odr.OdrParams
import app.pay.odr.OdrRouter
import report.TranReporter
import request.OdrRequest
import tran.task.TranOdrBase
import tran.task.TranTask
import tran.task.TranTask.CardTask
import tran.task.TranTask.OptionTask
import tran.task.TranTask.SimpleTask
import tran.task.TranTask.UpiTask
import app.tran.TranImplConfig
import app.tran.TranImplListener
import app.payment.SendTranParamRequest
import java.util.LinkedHashMap
import java.util.TreeMap

/**
 * MTP渠道ODRsdk实现类
 */
class MtpOdrImpl(activity: Activity?, listener: TranImplListener?) :
    TranOdrBase(activity, listener) {
    companion object {
        @JvmField
        val logger = Logger.LogTag("MtpNoSdkOdrImpl")
    }

    /**
     * Set by start()'s success callback before any checks, so it can hold a rejected reply;
     * startCard and the start* failures read its order id, which is null until a reply arrives.
     */
    var odrResponse: MtpNoSdkOdrResponse? = null
    /**
     * Created on the first reply that passes the checks and reused by later orders; it stays null
     * until then, so each start* method checks it before doing anything else.
     */
    var tranService: MtpNoSdkServiceImpl? = null
    /**
     * Assigned at the top of start(), even when the argument is null, and compared with the
     * response uid in the success callback.
     */
    var tranOdr: TranOdr? = null
    /**
     * The activity is cleared first; with no service held, nothing else happens.
     */
    override fun detach() {
        this.activity = null
        val service = this.tranService ?: return
        service.release()
    }

    /**
     * The request code, result code and data are ignored, so any activity result sends a status
     * query, but only when the service holds a response and an activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        val service = this.tranService ?: return
        val mtpOdrResponse = service.odrResponse ?: return
        val serviceActivity = service.activity ?: return

        // The response's order id fills both order id arguments below, and sendParams is sent
        // empty.
        val odrId = mtpOdrResponse.getOdrId()

        val sendParams = LinkedHashMap<String, String>()

        val request = SendTranParamRequest.create(
            serviceActivity,
            mtpOdrResponse.getMMid(),
            mtpOdrResponse.getOdrId(),
            odrId,
            TranOdr.TRAN_TYPE.MTP,
            sendParams,
            mtpOdrResponse.getUid(),
            MtpServiceCallback(service)
        )
        // The reply goes to MtpServiceCallback, which reads the listener and order id from the
        // same service.
        request.execute()

    }

    /**
     * The order is stored before the null check, so a null order clears the previous one and
     * returns without sending a request.
     */
    override fun start(tranOdr: TranOdr?, task: TranTask?) {
        this.tranOdr = tranOdr
        if (tranOdr == null) return

        tranOdr.setTranType(TranOdr.TRAN_TYPE.MTP)

        val requestParams = RequestParams<Any>()
        val service = TranService.getInstance()
        val isSandbox = service.isDebug()
        // Debug mode only changes the path; the host is the same in both branches.
        if (isSandbox) {
            requestParams.path = BaseRequest.DEBUG_ODR_PATH
            requestParams.host = BaseRequest.HOST
        } else {
            requestParams.path = BaseRequest.ODR_PATH
            requestParams.host = BaseRequest.HOST
        }

        requestParams.uid = tranOdr.getUid()
        requestParams.callback = object : ResponseCallback {
            override fun onSuccess(data: Any?, extra: Any?, isCached: Boolean) {
                odrResponse = data as MtpNoSdkOdrResponse?

                if (odrResponse == null) {
                    fail(5, "MtpNoSdkOdrImpl: server error, try it later.", "")
                    return
                }

                // A rejected reply fails with code 8 only when it is an order error that carries a
                // message. Otherwise it fails with code 5 and the server's message, or with the
                // generic text when the message is empty.
                if (odrResponse?.isSuc() != true) {
                    val msg = odrResponse?.getMsg()
                    if (odrResponse?.isOdrError() == true && !msg.isNullOrEmpty()) {
                        fail(8, msg, "")
                    } else if (!msg.isNullOrEmpty()) {
                        fail(5, msg, "")
                    } else {
                        fail(
                            5,
                            "MtpNoSdkOdrImpl: server error, try it later.",
                            ""
                        )
                    }

                    return
                }

                // When both a jump url and an sdk type are present, the uid checks are skipped and
                // the flow only logs before going on to the service setup.
                if (!TextUtils.isEmpty(odrResponse?.getJumpUrl())
                    && !TextUtils.isEmpty(odrResponse?.getSdkType())
                ) {
                    Logger.info(logger, "MtpNoSdkOdrImpl: jump to url to finish!")

                } else {
                    // Otherwise the response uid, the held order and its uid must all be non-empty
                    // and must match.
                    val uid = odrResponse?.getUid()
                    if (uid.isNullOrEmpty()) {
                        fail(
                            5,
                            "MtpNoSdkOdrImpl: The uid of the odrResponse is empty.",
                            ""
                        )
                        return
                    }

                    val tranOdrPrevious = this@MtpOdrImpl.tranOdr
                    if (tranOdrPrevious == null) {
                        fail(
                            6,
                            "MtpNoSdkOdrImpl: the tranOdr obj uid is empty.",
                            ""
                        )
                        return
                    }

                    if (tranOdrPrevious.getUid().isNullOrEmpty()) {
                        fail(
                            6,
                            "MtpNoSdkOdrImpl: the tranOdr obj uid is empty.",
                            ""
                        )
                        return
                    }

                    // Example: an order uid "a" with a response uid "b" fails with code 6, while
                    // two equal non-empty uids pass.
                    if (this@MtpOdrImpl.tranOdr?.getUid() != odrResponse?.getUid()) {
                        fail(
                            6,
                            "MtpNoSdkOdrImpl: The uid of the tranOdr not equal response's uid.",
                            ""
                        )
                        return
                    }
                }

                // The service is built with main-thread notify turned off and with this object's
                // listener and activity. Because it is built once per instance, a later activity
                // is not passed to it.
                if (tranService == null) {

                    val config = TranImplConfig()
                    TranImplConfig.setMainThreadNotify(config, false)
                    config.listener = listener
                    val mtpNoSdkService = MtpNoSdkServiceImpl()
                    tranService = mtpNoSdkService
                    mtpNoSdkService.initialize(activity, config)
                }

                // A local copy of the field, so the checks below work on one value.
                val tranService = tranService
                if (tranService == null) {
                    fail(
                        6,
                        "MtpNoSdkOdrImpl: the tranServiceImpl obj is null.", odrResponse?.getOdrId()
                    )
                    return
                }
                // The order is read again because the callback runs after start() has returned,
                // and a later start() call may have replaced or cleared it.
                val odr = this@MtpOdrImpl.tranOdr
                if (odr == null) {
                    fail(
                        6,
                        "MtpNoSdkOdrImpl: the tranOdr obj is null", ""
                    )
                    return
                }

                // The service must hold the response and the order before onTranOdrFinish(),
                // because the start* methods read them from it. The MMid set here is later sent by
                // onActivityResult.
                tranService.odrResponse = odrResponse
                tranService.tranOdr = odr
                odrResponse?.setMMid(odr.getMid())
                task?.onTranOdrFinish()
            }

            override fun onFailure(ex: Exception?, useCache: Any?) {

                // When the exception is null or has no message, the generic server error text is
                // reported.
                if (!ex?.message.isNullOrEmpty()) {
                    fail(5, ex?.message ?: "", "")
                } else {
                    fail(5, "MtpNoSdkOdrImpl: server error, try it later.", "")
                }
            }
        }

        // odrExt
        val odrExt = TreeMap<String, String>()
        // OdrParams fills a sorted map, and UPI tasks also send need_upi_link=1. The map becomes
        // the request body.
        OdrParams.fill(tranOdr, task, TranOdr.TRAN_TYPE.MTP, odrExt)
        if (task is UpiTask) {
            odrExt["need_upi_link"] = "1"
        }
        requestParams.params = odrExt

        // The response class set here decides what onSuccess receives and casts.
        requestParams.responseClass = MtpNoSdkOdrResponse::class.java

        OdrRequest(activity, requestParams, BaseRequest.HOST).execute()
    }

    override fun startCard(task: CardTask?) {
        // This always fails with code 6. The order id is null if no reply has arrived yet.
        fail(6, "mtp NoSdk not support card", odrResponse?.getOdrId())
    }

    /**
     * An empty code fails. MELRIVO must pass the plugin's validate(). A validated MELRIVO code other
     * than "1006" neither starts nor fails. Any other option fails.
     */
    override fun startOption(task: OptionTask?) {

        val tranService = this.tranService

        if (tranService == null) {
            fail(6, "MtpNoSdkOdrImpl the tranServiceImpl is null.", odrResponse?.getOdrId())
            return
        }

        // A null task also lands here, since its tranId reads as empty. The error goes to the
        // service's listener and, when the task exists, to the task.
        if (TextUtils.isEmpty(task?.tranId)) {
            val message = "MtpNoSdkServiceImpl. err task code is null.:" + task?.option
            tranService.listener?.onTranError(TranError(6, message), tranService.odrResponse?.getOdrId())
            if (task != null) {
                task.onError("MtpNoSdkServiceImpl. err task code is null." + task.option)
            }
        } else if (task != null && task.option == TranOption.MELRIVO) {
            // The service's plugin handler decides whether the code is accepted; a missing handler
            // counts as a rejection.
            val plugin = tranService.handler
            if (plugin == null || !plugin.validate(TranOption.MELRIVO, task.tranId)) {
                val message = "MtpNoSdkServiceImpl: err Melrivo is not support " + task.odrKey
                tranService.listener?.onTranError(TranError(6, message), tranService.odrResponse?.getOdrId())
                task.onError("MtpNoSdkServiceImpl: err Melrivo is not support " + task.odrKey)
            } else if ("1006" == task.tranId) {
                tranService.launchMtpApp(task)
            }
        } else {
            val message = "MtpNoSdkServiceImpl: not support " + task?.option
            tranService.listener?.onTranError(TranError(6, message), tranService.odrResponse?.getOdrId())
            if (task != null) {
                task.onError("MtpNoSdkServiceImpl: not support " + task.option)
            }
        }

        // Reporting runs after every branch, including the error ones, whenever both the order and
        // the response are held; the activity is asserted non-null.
        if (this.tranOdr != null && this.odrResponse != null) {
            TranReporter.report(this.activity!!, this.tranOdr!!, this.odrResponse!!, OdrRouter.ReportConfig.fromTask(task), task)
        }
    }

    override fun startSimple(task: SimpleTask?) {

        val tranService = this.tranService
        if (tranService == null) {
            fail(6, "MtpNoSdkOdrImpl the tranServiceImpl is null.", odrResponse?.getOdrId())
            return
        }

        // The task goes straight to the service, with no check of its option or tranId.
        tranService.launchMtpApp(task)

        if (this.tranOdr != null && this.odrResponse != null) {
            TranReporter.report(this.activity!!, this.tranOdr!!, this.odrResponse!!, OdrRouter.ReportConfig.fromTask(task), task)
        }
    }

    override fun startUpi(task: UpiTask?) {
        val tranService = this.tranService
        if (tranService == null) {
            fail(6, "MtpNoSdkOdrImpl: the tranServiceImpl is null", odrResponse?.getOdrId())
            return
        }

        // The checks run in order: service response, service activity, then deeplink. The first
        // one that is missing calls onFail with code 6 and task.onError.
        val serviceResponse = tranService.odrResponse
        if (serviceResponse == null) {
            // With no response there is no order id, so an empty string is passed.
            tranService.listener?.onFail(
                TranError(6, "MtpNoSdkService: odrResp is null"),
                ""
            )
            task?.onError("MtpNoSdkService: odrResp is null")
        } else if (tranService.activity == null) {
            val odrId = serviceResponse.getOdrId()
            tranService.listener?.onFail(
                TranError(6, "MtpNoSdkService: activity is null"),
                odrId
            )
            task?.onError("MtpNoSdkService: activity is null")
        } else if (!TextUtils.isEmpty(serviceResponse.getDeeplink())) {
            Logger.info(MtpNoSdkServiceImpl.logger, "upi link: " + tranService.odrResponse?.getDeeplink())
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(tranService.odrResponse?.getDeeplink())
            // The installed activities that can view the link are listed through the application
            // context.
            val packageManager = AppContext.get().packageManager
            // Look for the app the user picked among those that can open the link
            var selected: ResolveInfo? = null
            // The first activity whose package equals task.tranId is used. With a null task
            // nothing matches, so the chooser is shown.
            for (info in packageManager.queryIntentActivities(intent, 0)) {
                Logger.info(MtpNoSdkServiceImpl.logger, info.activityInfo.packageName)
                if (info.activityInfo.packageName == task?.tranId) {
                    selected = info
                    break
                }
            }
            // A matched app is opened directly with request code 10005, so its result comes back
            // to an onActivityResult, and a non-null task is told the request finished.
            if (selected != null) {
                val activityInfo: ActivityInfo = selected.activityInfo
                intent.setClassName(activityInfo.packageName, activityInfo.name)
                Logger.info(
                    MtpNoSdkServiceImpl.logger,
                    "Pre selected app package " +
                            AppContext.get().packageManager.getApplicationLabel(selected.activityInfo.applicationInfo)
                )
                tranService.activity!!.startActivityForResult(intent, 10005)
                if (task != null) {
                    task.onRequestFinish()
                } else {
                    tranService.openDeeplink(task)
                }
            } else {
                // When no app matches, the service opens the deeplink itself.
                tranService.openDeeplink(task)
            }
        } else {
            val odrId = tranService.odrResponse?.getOdrId()
            tranService.listener?.onFail(
                TranError(6, "MtpNoSdkService: upi link is null."),
                odrId
            )
            task?.onError("MtpNoSdkService: upi link is null.")
        }

        // This reports under the same condition as startOption, whichever branch ran above.
        if (this.tranOdr != null && this.odrResponse != null) {
            TranReporter.report(this.activity!!, this.tranOdr!!, this.odrResponse!!, OdrRouter.ReportConfig.fromTask(task), task)
        }

    }


}
