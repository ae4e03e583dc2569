/*
 * Registers IpuModule with AppContext when androidx.startup runs this initializer, which depends
 * on no other initializers.
 */
package com.renvero.ipu

import android.content.Context

import androidx.startup.Initializer

import ipu.IpuModule

import yap.tran.AppContext

class IPUInitializer: Initializer<Unit> {
    override fun create(context: Context) {
        AppContext.register(IpuModule(), context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
