/*
 * Host name verifier whose check returns true for every host and session.
 */
package app.jsbridge2

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

class TrustAllHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?) = true
}
