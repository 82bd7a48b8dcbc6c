package com.dalmerix.cloud

import android.app.Activity
import android.app.Application
import app.log.LogHelper
import app.logging.LogWriter

/**
 * The application: holds the open activities, the started count that drives the P2P tunnel, and
 * the error-code messages of the current language (filled from the server or MMKV "error_map").
 */
class App : Application() {
    val activities = ArrayList<Activity>()
    var startedCount = 0
    var configChanging = false
    var errorMap: Map<Int, String> = emptyMap()

    override fun onCreate() {
        super.onCreate()
        instance = this
        LogHelper.logger = LogWriter("Dalmerix")
        LogHelper.initialized = true
    }

    companion object {
        @JvmStatic
        lateinit var instance: App
    }
}
