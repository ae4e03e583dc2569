package sdk.kyc

import android.app.Activity
import com.renvero.yapsdk.yap.model.TranOdr
import com.renvero.yapsdk.yap.network.response.ConfigResponse
import java.lang.ref.WeakReference
import yap.tran.TranService

/** A payment waiting for the KYC form: what launchUi needs once the form is submitted. */
class KycSession(
    val tranService: TranService,
    val activityRef: WeakReference<Activity>,
    val user: TranOdr,
    val type: String?,
    val config: ConfigResponse,
    val requestCode: Int
)
