/*
 * Packs many unrelated one-argument callbacks into a single Function1, and an integer kind fixed
 * at construction picks which one runs. Each call casts the captured reference, and usually the
 * argument, to the types its branch expects. The kind and the objects passed in must therefore
 * agree, or a ClassCastException is thrown. Branches cover going back or opening screens, checking
 * input before saving, setting up HTTP requests and the HTTP client, building and printing
 * serialization descriptors, copying to the clipboard and updating a floating playback view.
 * Branches that start work hand it to a lifecycle or view-model coroutine scope instead of running
 * it inline.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.login

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.dalmerix.cloud.App
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FwOtaModel
import com.dalmerix.cloud.bean.RemLocalModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.tencent.mmkv.MMKV
import de.hdodenhof.circleimageview.CircleImageView
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import okhttp3.Cache
import okhttp3.Headers
import okhttp3.OkHttpClient
import org.json.JSONObject
import app.files2.BaseFragment as FragmentHost
import app.account.PermissionManagerFragment
import app.account.AboutFragment
import app.login.ResetPasswordFragment2 as GalleryDirFragment
import app.login.RegisterCheckSuspendLambda as EfsDirRequestConfig
import app.account.AuthFragment as RemoteAccessFragment
import app.account.BackgroundWorkLambda as CameraSessionCoroutine
import app.device.ui.TimerDeleteTask as LoadProfileCoroutine
import app.telribex.screencopy.ScreenCopyBaseActivity
import app.command.CommandHandler
import app.coroutines.SwitchingCoroutine
import app.device2.WeekMode
import app.floating.FloatingClickListener
import com.petterp.floatingx.FxManagerView
import app.global.AppGlobals
import ui.getTrimmedText
import app.mime.ViewUtils
import app.log.LogHelper
import app.neterror.NetErrorHandler
import app.net.http.ApiResponseConverter
import app.net.http.HttpLoggingInterceptor
import app.net.http.ServerConfig
import app.repeat.RepeatDaysSheet
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.fade.param
import app.account.NicknameEditFragment
import app.socket.ui.SocketNetSettingFragment
import app.sign.SignatureUtil
import app.socket2.SocketTimer
import app.socket2.SocketWeek
import app.socket.timer.SocketTimerEditFragment
import app.socket.timer.SocketTimerListFragment
import app.storage.CloudApiContinuation
import app.storage.DiskInfoFragment
import app.storage.StorageProgressFragment
import app.storage.StorageSolutionFragment
import app.text.StringUtils
import app.util4.getWeekdayName
import app.log.LogHelper.Companion.attachRefreshFragment

/** Runs one of several small callback bodies, chosen by [kind], on the captured [ref]. */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
class LambdaDispatcher : Function1<Any?, Any?> {
    /**
     * Captured object, cast afresh on each call to the type its branch needs; it is nullable only
     * because kind 22 accepts a missing callback.
     */
    val ref: Any?
    val kind: Int
    /**
     * Pairs a branch number with the object it acts on; nothing checks here that ref matches the
     * kind.
     */
    constructor(kind: Int, ref: Any?) {
        this.kind = kind
        this.ref = ref
    }
    /**
     * Wraps a no-argument function as kind 24, so invoking this object calls f and ignores the
     * argument.
     */
    constructor(f: Function0<*>) {
        kind = 24
        ref = f
    }
    /**
     * The argument p is the per-call input, such as a request builder, a descriptor builder, an
     * index or a playback stage. Branches return Unit when they act only through side effects and
     * a value when they compute one.
     */
    override fun invoke(p: Any?): Any? {
        // Kind 21 and any number above 28 are not listed, so they fall to the else branch, which
        // treats ref as MainActivity.
        when (kind) {
            0 -> {
                val host = ref as AboutFragment
                host.hostActivity.onBackPressed()
                return Unit
            }
            1 -> {
                val host = ref as GalleryDirFragment
                // The account text is trimmed before checking, so surrounding spaces never fail
                // the patterns.
                val account = (host.binding!!.accountInput as ClearableEditText).getTrimmedText()
                // The screen's mode decides which pattern applies, and a failed check shows a
                // toast and stops before anything is stored.
                if (host.isEmailMode) {
                    if (!Pattern.compile("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}\$").matcher(account).matches()) {
                        LogHelper.showToastRes(R.string.login_email_format_error)
                        return Unit
                    }
                } else {
                    // Accepts exactly 11 digits, starting with 1 and then 3 to 9. For example, 12
                    // followed by nine digits fails, and so does any 10-digit string.
                    if (!Pattern.compile("^1[3-9]\\d{9}\$").matcher(account).matches()) {
                        LogHelper.showToastRes(R.string.login_number_format_error)
                        return Unit
                    }
                }
                val mmkv = MMKV.defaultMMKV()
                // The account is saved and the base URL set before the request screen is attached,
                // so the work that follows sees both.
                mmkv.encode("login_phone", account)
                AppGlobals.baseUrl = ServerConfig.baseUrl
                host.attachRefreshFragment(null, EfsDirRequestConfig(host, account, null, 0))
                return Unit
            }
            2 -> {
                val host = ref as PolymorphicSerializer<*>
                val typeSerial0 = p as ClassSerialDescriptorBuilder
                typeSerial0.element("type", String.serializer().descriptor)
                // The value element's serial name embeds the base class's simple name, so a base
                // class Foo gives "kotlinx.serialization.Polymorphic<Foo>" with contextual kind.
                typeSerial0.element("value", buildSerialDescriptor("kotlinx.serialization.Polymorphic<" + host.baseClass.simpleName + ">", SerialKind.CONTEXTUAL))
                return Unit
            }
            3 -> {
                val it2 = ref as FragmentHost
                // The target screen receives an empty bundle, so it starts with no arguments.
                val args = android.os.Bundle()
                val target = RemoteAccessFragment()
                target.setArguments(args)
                it2.startFragment(target)
                return Unit
            }
            4 -> {
                val it2 = ref as PermissionManagerFragment
                // Opens the system details page for this app's own package, where the user can
                // change its permissions. FLAG_ACTIVITY_NEW_TASK lets the page start in its own
                // task.
                val intent = android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.setData(android.net.Uri.fromParts("package", it2.requireActivity().packageName, null))
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                it2.startActivity(intent)
                return Unit
            }
            5 -> {
                val host = ref as SerialDescriptor
                val index = p as Int
                // Renders one element as "name: serialName". An element "id" whose descriptor is
                // named kotlin.Int gives "id: kotlin.Int".
                val labeled = host.getElementDescriptor(index)
                return host.getElementName(index) + ": " + labeled.serialName
            }
            6 -> {
                val it2 = ref as DiskInfoFragment
                it2.hostActivity.onBackPressed()
                return Unit
            }
            7 -> {
                val k1 = ref as StorageProgressFragment
                val it2 = p as RequestBuilder
                it2.setHeader("x-service", "air-storage")
                it2.setHeader("x-route", "/aircloud/v1/storage/progress")
                // The access token goes on the URL and the device identity on a second query
                // parameter. The `!!` throws NullPointerException when no device is set on the
                // shared view model.
                it2.urlBuilder.addQueryParameter("accessToken", k1.mainViewModel.loginToken)
                val devInfo = k1.mainViewModel.device!!
                it2.httpUrl.addQueryParameter("deviceId", devInfo.deviceId)
                // The body carries the device token together with the screen's storage type and
                // uuid list.
                ViewUtils.setJsonBody(it2, "kid" to k1.mainViewModel.deviceToken, "type" to k1.storageType, "uuid_list" to k1.uuidList)
                return Unit
            }
            8 -> {
                val it2 = ref as StorageSolutionFragment
                it2.hostActivity.onBackPressed()
                return Unit
            }
            9 -> {
                val host = ref as RepeatDaysSheet
                val it2 = p as SocketWeek
                // The update for the chosen week runs in the sheet's lifecycle scope, so it is
                // cancelled when that lifecycle is destroyed.
                host.lifecycleScope.launch(block = CloudApiContinuation(host, it2, null, 14) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
                return Unit
            }
            10 -> {
                val it2 = ref as ArrayList<*>
                val it3 = p as RequestBuilder
                // The whole captured list becomes the request's JSON body under the single key
                // "task_list".
                ViewUtils.setJsonBody(it3, "task_list" to it2)
                return Unit
            }
            11 -> {
                val host = ref as PluginGeneratedSerialDescriptor
                val index = p as Int
                // Same "name: serialName" rendering as kind 5, for plugin-generated descriptors.
                val labeled = host.getElementDescriptor(index)
                return host.getElementName(index) + ": " + labeled.serialName
            }
            12 -> {
                val host = ref as kotlinx.serialization.internal.TripleSerializer<*, *, *>
                val it2 = p as ClassSerialDescriptorBuilder
                // Elements are declared in the order first, second, third, matching the
                // serializers a, b, c (private fields: host.descriptor is not yet set while it is built).
                val of = { f: String -> (host.javaClass.getDeclaredField(f).apply { isAccessible = true }.get(host) as kotlinx.serialization.KSerializer<*>).descriptor }
                it2.element("first", of("aSerializer"))
                it2.element("second", of("bSerializer"))
                it2.element("third", of("cSerializer"))
                return Unit
            }
            13 -> {
                val ctx = ref as android.content.Context
                val day = p as WeekMode
                // Turns a weekday value into its display name, using the captured context for
                // resources.
                return getWeekdayName(day, ctx)
            }
            14 -> {
                val it2 = ref as SocketNetSettingFragment
                it2.hostActivity.onBackPressed()
                return Unit
            }
            15 -> {
                val it2 = ref as NicknameEditFragment
                val it3 = (it2.binding.nicknameInput as ClearableEditText).getTrimmedText()
                // The name must pass StringUtils.isValidName and contain none of the characters \
                // / : * ? " < > |. For example, "a/b" is rejected with a toast, and nothing is
                // saved.
                if (StringUtils.isValidName(it3) && !it3.contains('\\') && !it3.contains('/') && !it3.contains(':') && !it3.contains('*') && !it3.contains('?') && !it3.contains('"') && !it3.contains('<') && !it3.contains('>') && !it3.contains('|')) {
                    it2.lifecycleScope.launch(block = SwitchingCoroutine(it2, it3, null, 23))
                } else {
                    LogHelper.showToastRes(R.string.me_modify_nickname_format)
                }
                return Unit
            }
            16 -> {
                val host = ref as SocketTimerEditFragment
                // The reload starts only when the argument is true. A false argument does nothing,
                // and the launch is tied to the view model's scope.
                if (p as Boolean) {
                    val viewModel = host.viewModel
                    viewModel.viewModelScope.launch(block = LoadProfileCoroutine(viewModel, null, 18))
                }
                return Unit
            }
            17 -> {
                val host = ref as SocketTimerListFragment
                val it2 = p as SocketTimer
                host.onEditTimer(it2)
                return Unit
            }
            18 -> {
                val ipInfo = ref as RemLocalModel
                val it2 = p as RemLocalModel
                // Two entries count as the same when both ip and account match, and all other
                // fields are ignored. The same ip with a different account returns false.
                if (it2.ip == ipInfo.ip && it2.account == ipInfo.account) {
                    return true
                }
                return false
            }
            19 -> {
                val host = ref as App
                val builder = p as OkHttpClient.Builder
                // Connect, read and write timeouts are each 20 seconds.
                builder.connectTimeout(20L, java.util.concurrent.TimeUnit.SECONDS)
                builder.readTimeout(20L, java.util.concurrent.TimeUnit.SECONDS)
                builder.writeTimeout(20L, java.util.concurrent.TimeUnit.SECONDS)
                val cacheDir = host.getCacheDir()
                // Responses are cached in the app's cache directory, capped at 134217728 bytes
                // (128 MiB).
                builder.cache(okhttp3.Cache(cacheDir, 134217728L))
                builder.addInterceptor(HttpLoggingInterceptor())
                // Besides configuring the builder, this branch fills shared AppGlobals slots with
                // handler instances and turns debugEnabled off.
                AppGlobals.logQueue = NetErrorHandler.defaultInstance
                val tag = AppGlobals.tag
                AppGlobals.debugEnabled = false
                AppGlobals.tag = tag
                AppGlobals.eventSink = ApiResponseConverter()
                AppGlobals.sessionStore = NetErrorHandler.secondaryInstance
                return Unit
            }
            20 -> {
                val host = p as KTypeProjection
                val variance = host.variance
                val type = host.type
                // A null variance means a star projection, which prints "*" without reading type.
                // Otherwise the type prints bare when INVARIANT, for example "String", or with a
                // prefix, as in "in String" or "out String".
                val messages = if (variance == null) "*" else {
                    val valueOf = type.toString()
                    when (variance) {
                        KVariance.INVARIANT -> valueOf
                        KVariance.IN -> "in $valueOf"
                        KVariance.OUT -> "out $valueOf"
                    }
                }
                return messages
            }
            22 -> {
                val callback = ref as Function0<*>?
                callback?.invoke()
                return Unit
            }
            23 -> {
                val ctx = ref as android.content.Context
                val text = p as String
                val cm = ctx.getSystemService("clipboard") as android.content.ClipboardManager
                // The clip is plain text under the fixed label "label" and replaces the current
                // primary clip.
                cm.setPrimaryClip(android.content.ClipData.newPlainText("label", text))
                return Unit
            }
            24 -> {
                val host = ref as Function0<*>
                return host.invoke()
            }
            25 -> {
                val host = ref as Function2<Int, Any?, Boolean>
                val it2 = p as IndexedValue<*>
                // Adapts an (index, value) predicate to IndexedValue. IndexedValue(2, "x") calls
                // host(2, "x") and returns its Boolean.
                return host.invoke(it2.index, it2.value)
            }
            26 -> {
                val it2 = ref as Headers
                val name = p as String
                // Formats one header line from all its values. A name with values a and b gives
                // "name: a, b", and a missing name gives "name: ".
                return name + ": " + it2.values(name).joinToString(", ")
            }
            27 -> {
                val host = ref as FwOtaModel
                val it2 = p as RequestBuilder
                RequestHelper.addParam(it2, "appId", "YOUR_APP_ID")
                // One timestamp in seconds feeds both the parameter and the signature, so the two
                // always carry the same value.
                val timestamp = System.currentTimeMillis() / 1000
                it2.param(timestamp, "timestamp")
                val jSONObject = JSONObject()
                jSONObject.put("proCode", host.version_info.product_id)
                jSONObject.put("version", host.version_info.version)
                it2.setJsonObject(jSONObject)
                // The signature is computed over the exact JSON text set as the body, so the
                // object must not change after this string is taken.
                val str = jSONObject.toString()
                it2.setHeader("X-API-SIGN", SignatureUtil.getSsigV2(timestamp, str))
                return Unit
            }
            28 -> {
                val _this__ = ref as CommandHandler
                val session = _this__.session
                (session.activity as LifecycleOwner).lifecycleScope.launch(block = CameraSessionCoroutine(session, null, 8) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
                return Unit
            }
            else -> {
                val host = ref as MainActivity
                val it2 = p as com.lzx.starrysky.PlaybackStage
                // Idle, error and paused stages show the pause icon and stop the thumbnail spin.
                // Playing fills in the floating view, and any other state changes nothing.
                when (it2.state) {
                    "IDLE", "ERROR", "PAUSE" -> {
                        val view = host.fxControl.platformProvider.managerView?.viewHolder
                        if (view != null) {
                            view.setImageResource(R.id.iv_state, R.drawable.ic_floating_pause)
                            (view.getView(R.id.iv_thumb) as de.hdodenhof.circleimageview.CircleImageView).clearAnimation()
                        }
                        return Unit
                    }
                    "PLAYING" -> {
                        // Attach and show the floating view when it is not showing yet
                        if (!host.fxControl.isShow()) {
                            val control = host.fxControl
                            val config = control.config
                            if (!control.isShow()) {
                                // enableFx is forced on while the view is set up. If it was off
                                // before, it ends as true only when the view could be attached.
                                val wasEnabled = config.enableFx
                                config.setEnableFx(true)
                                var attached = true
                                val provider = control.platformProvider
                                if (provider.managerView == null) {
                                    val parentView = provider.containerGroup?.get()
                                    // Without a live container the floating view cannot be
                                    // created, so attached stays false and it is not shown.
                                    if (parentView == null) {
                                        attached = false
                                    } else {
                                        val fxView = FxManagerView(provider.config, parentView.context)
                                        provider.managerView = fxView
                                        fxView.initView()
                                        parentView.addView(provider.managerView)
                                    }
                                }
                                if (!wasEnabled) {
                                    config.setEnableFx(attached)
                                }
                                if (attached) {
                                    val container = control.platformProvider.managerView
                                    // The view is made visible only once its container view
                                    // exists.
                                    if (container?.getContainerView() != null) {
                                        control.platformProvider.managerView?.visibility = View.VISIBLE
                                        config.fxLog.d("fxView -> showFx")
                                    }
                                }
                            }
                        }
                        val view_7 = host.fxControl.platformProvider.managerView?.viewHolder
                        // If no view holder exists after the show attempt, the song details are
                        // skipped.
                        if (view_7 == null) {
                            return Unit
                        }
                        view_7.setText(R.id.tv_name, it2.songInfo?.songName)
                        val imageView_7 = view_7.getView(R.id.iv_thumb) as de.hdodenhof.circleimageview.CircleImageView
                        imageView_7.startAnimation(android.view.animation.AnimationUtils.loadAnimation(host, R.anim.circle_anim))
                        // The cover is loaded at 50x50, and the music cover drawable shows until
                        // it arrives.
                        val r_2_7 = com.bumptech.glide.Glide.with(host).load(it2.songInfo?.songCover).placeholder(R.drawable.ic_music_cover).override(50, 50)
                        r_2_7.into(imageView_7)
                        val iconplay_7 = view_7.getView(R.id.iv_state) as android.widget.ImageView
                        iconplay_7.setImageResource(R.drawable.ic_floating_play)
                        // The play icon, close button and whole item each get their own click
                        // handler.
                        iconplay_7.setOnClickListener(FloatingClickListener(0))
                        (view_7.getView(R.id.iv_close) as android.widget.ImageView).setOnClickListener(ClickDispatcher(23, host))
                        view_7.itemView.setOnClickListener(FloatingClickListener(1))
                        return Unit
                    }
                    else -> return Unit
                }
            }
        }
    }
}

/** The storage progress screen's values under the names the progress request reads. */
private val StorageProgressFragment.storageType get() = type
private val StorageProgressFragment.uuidList get() = uuids
/** The nickname screen's field under the name the save check reads. */
private val app.binding.FragmentNicknameBinding.nicknameInput get() = editText
