/*
 * Registers FcWebModule with AppContext when androidx.startup runs this initializer, which depends
 * on no other initializers.
 */
package com.renvero.fcweb

import android.content.Context

import androidx.startup.Initializer

import fcweb.FcWebModule

import yap.tran.AppContext

class FCWebInitializer: Initializer<Unit> {
    override fun create(context: Context) {
        AppContext.register(FcWebModule(), context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
