/*
 * When run by AndroidX App Startup, hands the given context and a new AppInit to AppContext.init.
 */
package com.renvero.mtpnosdk

import android.content.Context
import androidx.startup.Initializer
import appinit.AppInit
import yap.tran.AppContext

class MtpNoSdkInitializer: Initializer<Unit> {

    override fun create(context: Context) {
        AppContext.init(AppInit(), context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        // An empty list means no other initializer is required to run first.
        return listOf()
    }
}
