/*
 * Registers a WebInitTask with AppContext at app startup through the startup library, and declares
 * no other initializers it depends on.
 */
package com.renvero.webyap

import android.content.Context
import androidx.startup.Initializer
import yap.tran.AppContext
import webpay.WebInitTask

class WebInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        AppContext.register(WebInitTask(), context)
    }

    override fun dependencies(): List<Class<out Initializer<*>?>> {
        return emptyList()
    }

}
