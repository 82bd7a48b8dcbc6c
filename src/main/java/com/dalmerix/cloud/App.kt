package com.dalmerix.cloud

import com.kongzue.dialogx.DialogX
import com.drake.brv.PageRefreshLayout
import com.tencent.mmkv.MMKV
import android.app.Activity
import android.app.Application
import app.global.AppGlobals
import app.lifecycle.AppLifecycleCallbacks
import app.log.LogHelper
import app.logging.LogWriter
import app.login.LambdaDispatcher

/**
 * The application: holds the open activities, the started count that drives the P2P tunnel, and
 * the error-code messages of the current language (filled from the server or MMKV "error_map").
 */
class App : Application(), androidx.lifecycle.ViewModelStoreOwner {
    val activities = ArrayList<Activity>()
    var startedCount = 0
    var configChanging = false
    var errorMap: Map<Int, String> = emptyMap()
    // ... under the names the error-code readers use (task rows, AppUtils' error map load)
    var lock by ::errorMap
    val errorMessages get() = errorMap

    /** The screens' shared session (appViewModel(): one FileViewModel for every activity of the process). */
    override val viewModelStore = androidx.lifecycle.ViewModelStore()

    /** Files shared in from another app (OpenInFileLoader), listed by the space screen until it saves or leaves them. */
    var pendingCallbacks = ArrayList<com.dalmerix.cloud.bean.FileModel>()

    override fun onCreate() {
        super.onCreate()
        instance = this
        MMKV.initialize(this)
        registerActivityLifecycleCallbacks(AppLifecycleCallbacks(this))
        DialogX.init(this)
        // The app's list requests count pages from 0 (offset = index * size, prevCursor/nextCursor around index).
        PageRefreshLayout.startIndex = 0
        LogHelper.logger = LogWriter("Dalmerix")
        LogHelper.initialized = true
        // The Net configuration (timeouts, cache, logging, its error handler and dialog factory): LambdaDispatcher case 19.
        AppGlobals.initialize(AppGlobals.baseUrl, this, LambdaDispatcher(19, this))
    }

    companion object {
        @JvmStatic
        lateinit var instance: App

        /** The instance under the call form the space screen uses. */
        @JvmName("appInstance")
        fun getInstance() = instance
    }
}
