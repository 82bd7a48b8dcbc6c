/*
 * Picks the app's first fragment from stored state: the guide on first run, else a login,
 * device-binding or connect screen, or a host built from local history. The choice depends on the
 * lastLoginType flag and the saved tokens. onCreate first restores the saved endpoint and
 * error-message map from MMKV, observes the music player's state and sets up NFC foreground
 * dispatch, so tag intents reach handleNfcIntent. It also registers on EventBus: an auth event
 * starts one renewal, and a token event stops playback and backups, clears tokens and returns to
 * login.
 */
package com.dalmerix.cloud.ui.activity

import app.ui.StatusBarUtils
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.tech.Ndef
import android.os.Bundle
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import app.action.AsyncActionJob
import app.action.ObjectHasher
import app.backup.MainFragment
import app.mime.P2pTunnel
import app.device3.BindListFragment
import app.device3.ConnectFragment
import app.factory.DeviceFragmentFactory
import app.files.FileViewModel
import app.files2.DialogAction
import app.global.AppGlobals
import app.home.HomeFragment
import com.google.gson.JsonObject
import com.google.gson.Gson
import app.log.LogHelper
import app.log.LogHelper.Companion.attachRefreshActivity
import app.log.LogHelper.Companion.bindOnDestroyOwner
import app.login.GuideFragment
import app.login.LambdaDispatcher
import app.login.LambdaDispatcher2
import app.login.LocalLoginFragment
import app.login.ObserverDelegate
import app.mime.LocalHistory
import app.net.http.ServerConfig
import app.player.ItemSetupFunction
import app.serializer.AuthInvalidEvent
import app.serializer.ProviderSupplier
import app.serializer.TokenInvalidEvent
import service.AppService
import app.support.BaseSupportActivity
import app.web.EndpointUpdater
import backup.BackupManager
import backup.BackupManager2
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.RemLocalModel
import com.tencent.mmkv.MMKV
import java.io.File
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseSupportActivity() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Starts at zero, so the first Back press always shows the exit tip.
     */
    private var lastBackPressTime: Long = 0
    private val exitIntervalMillis: Long = 2000
    private val userInfoLazy = lazy(ProviderSupplier(27))
    private val serviceLazy = lazy(LazyThreadSafetyMode.NONE, ObjectHasher(8, this))
    private val ipPattern = Regex(pattern = ".*:\\d+$")
    /**
     * Set on the first AuthInvalidEvent, so later ones are ignored while its renewal runs; a renewal
     * starts a fresh activity, a sign-in (saveCloudLogin, saveLoginState) clears it.
     */
    var reloginInProgress = false

    private var nfcAdapter: NfcAdapter? = null
    /**
     * Set in onCreate and read by onResume, which always runs after it, so these lateinit fields
     * are ready when foreground dispatch is enabled.
     */
    private lateinit var pendingIntent: PendingIntent
    private lateinit var intentFilters: Array<IntentFilter>
    private lateinit var techLists: Array<Array<String>>
    var jobHolder: Job? = null

    /** The running app-update apk download watcher (ActionLambda 14 cancels it and starts the next one). */
    var nfcHelper: Job? = null

    /** The floating music control over this screen (shown while music plays: LambdaDispatcher 29). */
    val fxControl by lazy { com.petterp.floatingx.FxAppControl.install(this, R.layout.layout_floating_music) }


    override fun handleBackPressed() {
        // Only an empty back stack reaches the exit check; otherwise this override does nothing.
        val fragmentCount = supportFragmentManager.backStackEntryCount
        if (fragmentCount == 0) exitOnSecondPress()
    }

    /** The app's Back on its main screen (here with an empty stack, and MainFragment's): the tip, or the end. */
    fun exitOnSecondPress() {
        // A press more than 2000 ms after the recorded one shows the tip and records the time; a
        // press within 2000 ms finishes. For example, presses at t=10000 and t=11500 exit, while
        // t=10000 and t=12500 show the tip twice.
        if (System.currentTimeMillis() - lastBackPressTime > exitIntervalMillis) {
            lastBackPressTime = System.currentTimeMillis()
            LogHelper.showToastRes(R.string.exit_app_tip)
        } else {
            finish()
        }
    }

    fun showHostFragment(host: String) {
        // The global URL is updated every time, but the connect fragment is added only if none is
        // present.
        AppGlobals.updateBaseUrl(host)
        LogHelper.logDebug("xxx main host:${AppGlobals.baseUrl}")
        val connectFragment = ConnectFragment().apply {
            arguments = Bundle()
        }
        if (findFragment(ConnectFragment::class.java) == null) {
            addFragment(connectFragment)
        }
    }

    fun getService(): AppService {
        return serviceLazy.value as AppService
    }

    fun getUserInfo(): FileViewModel {
        return userInfoLazy.value as FileViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        StatusBarUtils.setStatusBarMode(this, 1)
        var version = ""
        // A failed version lookup is only printed; version stays empty and startup continues.
        try {
            val pm = packageManager
            val pi = pm.getPackageInfo(packageName, 0)
            version = pi.versionName ?: ""
        } catch (e0: Exception) {
            println("xxx getVersionName error ${e0.message}")
        }
        LogHelper.logDebug("xxx app version:$version,localLogin:${getUserInfo().lastLoginType}")
        // The default is the current ServerConfig.baseUrl, so with nothing saved it keeps its
        // value. AppGlobals.baseUrl takes the endpoint only when lastLoginType is false.
        val cachedEndpoint = MMKV.defaultMMKV().decodeString("cloud_endpoint", ServerConfig.baseUrl)
        if (cachedEndpoint != null && cachedEndpoint.isNotEmpty()) {
            ServerConfig.baseUrl = cachedEndpoint
            if (!getUserInfo().lastLoginType) {
                AppGlobals.baseUrl = cachedEndpoint
            }
        }
        bindOnDestroyOwner(EndpointUpdater(this, null)).onError = { scope, e -> ItemSetupFunction(9)(scope, e) }
        // Stored as a JSON object whose keys must parse as Int. For example, {"404":"Not found"}
        // becomes map[404] = "Not found".
        val errorMapJson = MMKV.defaultMMKV().decodeString("error_map", null)
        errorMapJson?.let {
            val map = mutableMapOf<Int, String>()
            val fileCache =
                Gson().fromJson(it, JsonObject::class.java)
            fileCache.entrySet().forEach { entry ->
                map[entry.key.toInt()] = entry.value.asString
            }
            LogHelper.getApp().errorMap = map
        }
        // Defaults to true, so with nothing stored the guide comes first.
        val isFirstLogin = MMKV.defaultMMKV().decodeBool("login_guide", true)
        if (isFirstLogin) {
            val guideFragment = GuideFragment().apply {
                arguments = Bundle()
            }
            if (findFragment(GuideFragment::class.java) == null) {
                addFragment(guideFragment)
            }
        } else {
            // With the flag set and a device token, the host comes from the first local history
            // entry. Without the token or the history, the login fragment is shown.
            if (getUserInfo().lastLoginType) {
                val localHistory = LocalHistory.loadLocalHistory()
                val deviceToken = getUserInfo().deviceToken
                if (!deviceToken.isNullOrBlank() && localHistory.isNotEmpty()) {
                    val history: RemLocalModel = localHistory[0]
                    val ip = history.ip
                    LogHelper.logDebug("xxx buildHost:$ip")
                    // A dotted address is used directly, otherwise the device domain
                    val baseUrl = if (ip.contains(".")) {
                        if (ipPattern.matches(input = ip)) {
                            P2pTunnel.instance.port = ip.substringAfter(':').toInt()
                            "http://$ip"
                        } else {
                            "http://$ip:${P2pTunnel.instance.port}"
                        }
                    } else {
                        val model: DeviceModel? = getUserInfo().device
                        val domain = model?.domain
                        if (domain != null && domain.isNotEmpty()) {
                            "https://$domain"
                        } else {
                            null
                        }
                    }
                    // With no dotted address and no device domain, the ip goes to an async job
                    // instead of opening a host screen here.
                    if (baseUrl != null) {
                        showHostFragment(baseUrl)
                    } else {
                        attachRefreshActivity(null,
                            block = AsyncActionJob(this, ip, null, 29)
                        ).onError = { scope, e -> LambdaDispatcher2(13, this)(scope, e) }
                    }
                } else {
                    val loginFragment = DeviceFragmentFactory.create()
                    if (findFragment(LocalLoginFragment::class.java) == null) {
                        addFragment(loginFragment)
                    }
                }
            } else {
                // No login token shows login. A login token without a device token shows the bind
                // list. With both tokens, the connect screen is shown.
                val loginToken = getUserInfo().loginToken

                if (loginToken == null || loginToken.isBlank()) {
                    val loginFragment = DeviceFragmentFactory.create()
                    if (findFragment(LocalLoginFragment::class.java) == null) {
                        addFragment(loginFragment)
                    }
                } else {
                    val deviceToken = getUserInfo().deviceToken
                    if (deviceToken == null || deviceToken.isBlank()) {
                        val bindListFragment = BindListFragment().apply {
                            arguments = Bundle()
                        }
                        if (findFragment(BindListFragment::class.java) == null) {
                            addFragment(bindListFragment)
                        }
                    } else {
                        val connectFragment = ConnectFragment().apply {
                            arguments = Bundle()
                        }
                        if (findFragment(ConnectFragment::class.java) == null) {
                            addFragment(connectFragment)
                        }
                    }
                }
            }
        }
        (com.lzx.starrysky.StarrySky.with().state as MutableLiveData<*>)
            .observe(this, ObserverDelegate(5, LambdaDispatcher(29, this)))
        // Check for Nfc
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)

        // SINGLE_TOP makes a tag scanned while this activity is on top arrive through onNewIntent
        // rather than in a new instance.
        val intent = Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // FLAG_MUTABLE lets the NFC system add the tag extras to this PendingIntent when it fires.
        pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        val ndef = IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED)

        try {
            ndef.addDataType("*/*")
        } catch (e: IntentFilter.MalformedMimeTypeException) {
            e.printStackTrace()
        }
        intentFilters = arrayOf(ndef)
        techLists = arrayOf(
            arrayOf(Ndef::class.java.name)
        )
        // getIntent() is the launching intent, not the local pending-intent target named intent,
        // so an app launched by a tag is handled like a later scan.
        handleNfcIntent(intent = getIntent())

        // The guard avoids a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        jobHolder?.cancel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AuthInvalidEvent) {
        if (reloginInProgress) return
        reloginInProgress = true
        attachRefreshActivity(null,
            block = DialogAction(this, null, 8)
        ).onError = { scope, e -> ItemSetupFunction(10)(scope, e) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleNfcIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Foreground dispatch is turned on only while resumed: disabled here, and enabled again in
        // onResume.
        nfcAdapter?.disableForegroundDispatch(this)
    }

    override fun onResume() {
        super.onResume()
        nfcAdapter?.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists)
    }

    fun handleNfcIntent(intent: Intent?) {
        // Only NDEF or TECH discovered intents go on. The restore runs only if MainFragment and
        // its HomeFragment child both exist; otherwise the tag is ignored.
        if (intent != null && listOf(
                NfcAdapter.ACTION_NDEF_DISCOVERED,
                NfcAdapter.ACTION_TECH_DISCOVERED
            ).contains(intent.action)
        ) {
            println("xxx main handleNfcIntent")
            var homeFragment: HomeFragment? = null
            findFragment(MainFragment::class.java)?.let {
                (it as MainFragment).findChildFragment(HomeFragment::class.java)?.let { frag ->
                    homeFragment = frag as HomeFragment
                }
            }
            homeFragment?.restoreBackupIfNeeded()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TokenInvalidEvent) {
        // Skipped while the login fragment is present, so repeated token events do not repeat the
        // teardown.
        if (findFragment(LocalLoginFragment::class.java) == null) {
            LogHelper.showToastRes(R.string.token_error)
            //token 过期
            if (com.lzx.starrysky.StarrySky.with().isRunning()) {
                getService().release()
                com.lzx.starrysky.StarrySky.with().stop()
                com.lzx.starrysky.StarrySky.with().clear()
            }
            // Backup stops only for a device with a serial number and with backup_enable set in
            // the per-user store keyed by getCacheKey. These reads, and the one for wechat_enable,
            // come before reset() on the same user info.
            getUserInfo().device?.let {
                if (it.sn != null &&
                    MMKV.mmkvWithID(getUserInfo().getCacheKey()).decodeBool("backup_enable")) {
                    BackupManager.stopBackup(this)
                }
            }
            if (MMKV.mmkvWithID(getUserInfo().getCacheKey()).decodeBool("wechat_enable")) {
                BackupManager2.stop(this)
            }
            // device_token is always cleared; the login and refresh tokens are cleared only when
            // lastLoginType is false.
            getUserInfo().reset()
            MMKV.defaultMMKV().encode("device_token", "")
            if (!getUserInfo().lastLoginType) {
                MMKV.defaultMMKV().encode("login_token", "")
                MMKV.defaultMMKV().encode("refresh_token", "")
            }
            startAlone(DeviceFragmentFactory.create())
        }
    }

    fun installApk(file: File) {
        // The authority must match a FileProvider declared with packageName.fileprovider;
        // otherwise getUriForFile throws IllegalArgumentException.
        val uriForFile = FileProvider.getUriForFile(
            this,
            "${packageName}.fileprovider",
            file
        )
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(
                uriForFile,
                "application/vnd.android.package-archive"
            )
            // READ_URI_PERMISSION lets the installer read the content URI.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        startActivity(intent)
    }
}
