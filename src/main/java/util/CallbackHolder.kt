/*
 * One shared slot for the pending KYC session, null when none waits.
 */
package util

import sdk.kyc.KycSession

/** Hands the pending KYC session from the config callback to KYCActivity. */
object CallbackHolder {
    var session: KycSession? = null
}
