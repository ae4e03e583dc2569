package com.calvenia.jsbridge.config

import android.app.Application
import androidx.annotation.Keep

/**
 * The app the kit works in: its files dir holds the caches, its package name goes to the config host.
 */
@Keep
class JsBridgeConfig(val application: Application?)
