package app.login

import app.album.ui.AlbumDetailFragment
import app.album.ui.AlbumFileFragment
import app.album.ui.AlbumHeaderLoader
import album.AlbumHeaderRequestBlock
import album.AlbumListRequestBlock
import album.AlbumRequestBlock
import app.album.ui.AlbumTagCoverLoader
import app.album.ui.AlbumTagFragment
import app.album.ui.FilePageHasNext
import album.PersonAlbumFetch
import app.album.ui.AlbumDetailFragment as PersonAlbumFragment
import album.PersonCoverTask
import album.PersonRequestBlock
import album.TagAlbumFetch
import album.TagRequestBlock
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.net.http.ServerConfig
import auth.LoginHelper
import base.DialogHelper
import app.repo.BleProvisioner
import com.bhm.ble.device.BleDevice
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.bindingAdapter
import com.google.android.material.appbar.AppBarLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.AlbumFilePageResult
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.bean.AlbumTagModel
import com.dalmerix.cloud.bean.AlbumTagPageResult
import com.dalmerix.cloud.bean.DeviceTokenResult
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.FilePageResult
import com.dalmerix.cloud.bean.LatestDomainResult
import com.dalmerix.cloud.bean.ThumbResult
import com.dalmerix.cloud.ui.activity.MainActivity
import com.tencent.mmkv.MMKV
import common.SelectBarBinding
import valravan.ValraVanToken
import app.log.LogHelper as AppExt
import app.player.MediaFileFilter as SubtitleFileFilter
import com.dalmerix.cloud.bean.parent
import file.SubtitleRequestBlock
import app.player.VideoPlayerFragment as SubtitleSelectFragment
import gallery.AlbumListFetch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import pairing.ProvisionResultFragment
import paging.HasMoreRule
import preview.FileListFetch
import provision.DeviceScanFragment
import provision.ScanTipAction
import app.login.TwoFactorFragment
import app.mime.FileTypes
import util.ImageLoader
import util.LoginMode
import app.widget.LoadingDialog
import java.io.File
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import com.drake.net.internal.NetDeferred
import app.global.AppGlobals
import kotlin.coroutines.Continuation
import androidx.core.os.bundleOf
import app.device3.ApiCallCoroutine
import app.device3.CloudRequestLambda
import app.efs.EfsLoginFragment
import app.filebrowser.FileListFragment
import app.mime.FeatureFlags
import app.util5.getNativeApis

/**
 * The page loads the screens launch on their scopes, as the callers build them:
 * CloudTaskCoroutine(owner, layout, null, kind) (kind 3 the face album page of
 * AlbumDetailFragment, 4 the tag album page of AlbumTagFragment, 18 the encrypted space's login
 * of EfsLoginFragment with the typed password) and the video player's subtitle list,
 * CloudTaskCoroutine(file, page, player, list, null). Other kinds have no job here.
 */
class CloudTaskCoroutine private constructor(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    constructor(owner: Any?, value: Any?, continuation: Continuation<*>?, kind: Int) :
        this(owner, value, null, null, kind)

    constructor(
        model: FileModel,
        layout: PageRefreshLayout,
        fragment: SubtitleSelectFragment,
        recyclerView: RecyclerView,
        continuation: Continuation<*>?,
    ) : this(model, layout, fragment, recyclerView, -1)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            -1 -> loadSubtitles(
                scope, first as FileModel, second as PageRefreshLayout,
                third as SubtitleSelectFragment, fourth as RecyclerView
            )
            3 -> loadPersonPage(scope, first as PersonAlbumFragment, second as PageRefreshLayout)
            4 -> updateAlbumTag(scope, first as AlbumTagFragment, second as PageRefreshLayout)
            18 -> loginEfs(first as EfsLoginFragment, second as String)
            else -> throw IllegalArgumentException("CloudTaskCoroutine kind $kind for $first")
        }
    }

    suspend fun loginLocal(
        scope: CoroutineScope,
        fragment: LoginLocalFragment,
        host: String,
        account: String,
        password: String
    ) {
        val uuid = MMKV.defaultMMKV().decodeString("app_uuid")
        val result: DeviceTokenResult
        if (host.contains(".")) {
            // host written with an explicit port is reached directly over http
            val pattern = Pattern.compile(".*:\\d+$")
            if (!pattern.matcher(host).matches()) {
                result = LoginLocalFragment.loginWithHost(fragment, scope, host, uuid, account, password)
            } else {
                ServerConfig.getInstance().port = host.substringAfterLast(':').toInt()
                AppGlobals.setBaseUrl("http://$host")
                result = LoginLocalFragment.requestDeviceToken(scope, uuid, account, password)
            }
        } else {
            // otherwise the host is an alias that is resolved to the latest domain first
            val aliasUrl = ServerConfig.baseUrl + "/forward/v1/alias"
            val domainResult = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = PostFetch(aliasUrl, AliasRequestBlock(host, 0), null, 1)
                )
            ).await() as LatestDomainResult
            AppGlobals.setBaseUrl("https://" + domainResult.domain)
            result = LoginLocalFragment.requestDeviceToken(scope, uuid, account, password)
        }
        AppExt.logDebug("xxx loginLocal host:" + AppGlobals.baseUrl + "}")
        if (account == "admin" && password == "admin") {
            fragment.sessionStore().kid = result.kid
            val bundle = Bundle()
            val adminFragment = AdminSetupFragment()
            adminFragment.arguments = bundle
            fragment.navigate(adminFragment)
        } else if (LoginHelper.needsTwoFactor(result)) {
            val binding = fragment.binding!!
            fragment.navigate(
                TwoFactorFragment.newInstance(
                    result.temp_token,
                    result.two_factor_contact,
                    result.two_factor_contact_type,
                    result.two_factor_area,
                    host,
                    account,
                    if ((binding.rememberCheck as AppCompatImageView).isSelected) password else "",
                    false,
                    fragment.keepLoggedIn,
                    result.trusted_device
                )
            )
        } else {
            fragment.sessionStore().kid = result.kid
            val activity = fragment.requireActivity() as MainActivity
            val context = fragment.appContext()
            val sessionStore = fragment.sessionStore()
            val kid = result.kid
            val binding = fragment.binding!!
            val savedPassword = if ((binding.rememberCheck as AppCompatImageView).isSelected) password else ""
            val keepLoggedIn = fragment.keepLoggedIn
            val callback = LoginResultCallback(fragment, 3)
            LoginHelper.completeLogin(
                activity, context, sessionStore, kid, host, account, savedPassword,
                false, keepLoggedIn, false, callback
            )
        }
    }

    suspend fun loadSubtitles(
        scope: CoroutineScope,
        model: FileModel,
        layout: PageRefreshLayout,
        fragment: SubtitleSelectFragment,
        recyclerView: RecyclerView
    ) {
        val subtitles = Ref.ObjectRef<MutableList<FileModel>>()
        subtitles.element = ArrayList()
        if (model.isLocal) {
            val files = File(model.parent).listFiles(SubtitleFileFilter(0))
            if (files != null) {
                files.map { file ->
                    val fileType = FileTypes.typeOf(file.name)
                    val path = file.path
                    val localModel = FileModel(
                        file.name, file.path, file.length(), file.lastModified() / 1000, 0L, 0, 0, fileType,
                        0, 0, path, false, 0L, true
                    )
                    subtitles.element.add(localModel)
                }
            }
        } else {
            val pageResult = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = FileListFetch(SubtitleRequestBlock(fragment, model, 4), null, 26)
                )
            ).await() as FilePageResult
            subtitles.element = pageResult.file_list.filter { remote ->
                val lowerName = remote.name.lowercase()
                lowerName.endsWith(".srt") || lowerName.endsWith(".stl") || lowerName.endsWith(".scc") ||
                    lowerName.endsWith(".xml") || lowerName.endsWith(".ass")
            }.toMutableList()
            if (subtitles.element.isNotEmpty()) {
                withContext(Dispatchers.IO, SubtitleApplyTask(pageResult, subtitles, fragment, null, 7))
            }
        }
        layout.addData(subtitles.element)
        if (fragment.selectedSpeedIndex != -1) {
            recyclerView.bindingAdapter.setChecked(fragment.selectedSpeedIndex, true)
        }
    }

    suspend fun loadAlbumCovers(scope: CoroutineScope, fragment: AlbumFileFragment, layout: PageRefreshLayout) {
        println("xxx tagName:" + fragment.tagName + ",favorite:" + fragment.favorite + ",aggrType:" + fragment.aggrType)
        val items: MutableList<Any?> = ArrayList()
        val pageResult: AlbumFilePageResult
        if (fragment.tagName != null) {
            pageResult = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = AlbumListFetch(AlbumListRequestBlock(fragment, layout, 0), null, 23)
                )
            ).await() as AlbumFilePageResult
        } else if (fragment.favorite) {
            pageResult = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = AlbumListFetch(AlbumListRequestBlock(fragment, layout, 1), null, 24)
                )
            ).await() as AlbumFilePageResult
        } else if (fragment.albumId != -1) {
            pageResult = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = AlbumListFetch(AlbumListRequestBlock(fragment, layout, 2), null, 25)
                )
            ).await() as AlbumFilePageResult
        } else {
            val extraItems = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = AlbumListFetch(AlbumHeaderRequestBlock(fragment, 8), null, 26)
                )
            ).await()
            @Suppress("UNCHECKED_CAST")
            fragment.extraItems = extraItems as List<Any?>
            pageResult = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = AlbumListFetch(AlbumListRequestBlock(fragment, layout, 3), null, 27)
                )
            ).await() as AlbumFilePageResult
        }
        val sorted = pageResult.sortByDateDesc(fragment.sortType == 1)
        val paths = sorted.collectAllPaths()
        if (paths.isNotEmpty()) {
            val thumbResult = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = AlbumListFetch(AlbumRequestBlock(fragment, paths), null, 28)
                )
            ).await() as ThumbResult
            sorted.applyPubUrl(thumbResult.pathMap)
        }
        fragment.files = sorted.list
        fragment.hasNext = pageResult.hasNext
        if (fragment.aggrType == 4) {
            items.addAll(fragment.extraItems)
            layout.addData(items, hasMore = HasMoreRule(8))
        } else {
            val grouped = Ref.ObjectRef<Map<String, List<AlbumFileModel>>>()
            grouped.element = sorted.list
            val aggrType = fragment.aggrType
            if (aggrType != 1) {
                grouped.element = AlbumFileFragment.groupByAggrType(grouped.element, aggrType)
            }
            withContext(Dispatchers.IO, AlbumHeaderLoader(grouped, layout, fragment, items, null, 1))
            val binding = fragment.binding!!
            if (!(binding.recyclerView as RecyclerView).bindingAdapter.toggleMode && items.isNotEmpty() &&
                fragment.tagName == null && fragment.albumId == -1
            ) {
                (fragment.binding!!.bottomBar as FrameLayout).visibility = View.VISIBLE
            } else {
                (fragment.binding!!.bottomBar as FrameLayout).visibility = View.GONE
            }
            layout.addData(items, hasMore = FilePageHasNext(pageResult, 1))
        }
        if (fragment.albumId != -1) {
            if (!(fragment.binding!!.recyclerView as RecyclerView).bindingAdapter.toggleMode) {
                (fragment.binding!!.recyclerView as RecyclerView).bindingAdapter.toggle()
            }
        } else if ((fragment.binding!!.recyclerView as RecyclerView).bindingAdapter.toggleMode) {
            // newly loaded items join the running selection
            val selectable = items.filterIsInstance<AlbumFileModel>()
            if (selectable.isNotEmpty()) {
                ((fragment.binding!!.selectBar as SelectBarBinding).selectAllText as TextView)
                    .setText(R.string.file_select_all)
            }
            for (model in selectable) {
                model.isEdit = true
                model.notifyChange()
            }
        }
    }

    suspend fun loadPersonPage(scope: CoroutineScope, fragment: PersonAlbumFragment, layout: PageRefreshLayout) {
        val pageResult = NetDeferred(
            scope.async(
                Dispatchers.IO + Dispatchers.IO,
                block = PersonAlbumFetch(AlbumRequestBlock(fragment, 18, layout), null, 25)
            )
        ).await() as AlbumFilePageResult
        val recognized = NetDeferred(
            scope.async(
                Dispatchers.IO + Dispatchers.IO,
                block = PersonAlbumFetch(PersonRequestBlock(fragment, 2), null, 26)
            )
        ).await() as AlbumRecognizeModel
        if (recognized.name != fragment.model.name) {
            fragment.model.name = recognized.name
            fragment.model.notifyChange()
            fragment.binding!!.nameText.text = fragment.model.name
        }
        if (recognized.samples != fragment.model.samples) {
            fragment.model.samples = recognized.samples
            fragment.model.notifyChange()
            fragment.binding!!.countText.text =
                fragment.getString(R.string.home_album_pic_count, fragment.model.samples)
        }
        if (recognized.postPath != fragment.model.postPath) {
            if (fragment.model.postPath.isEmpty()) {
                AppExt.launchTask(fragment, PersonCoverTask(fragment, recognized, null, 0))
            } else if (recognized.postPath.isEmpty()) {
                fragment.model.pubUrl = ""
                fragment.model.postPath = recognized.postPath
                fragment.model.notifyChange()
                ImageLoader.load(fragment.binding!!.coverImage as ImageView, fragment.model.pubUrl)
                (fragment.binding!!.appBar as AppBarLayout).isEnabled = false
                (fragment.binding!!.appBar as AppBarLayout).setExpanded(false, false)
            } else {
                AppExt.launchTask(fragment, PersonCoverTask(fragment, recognized, null, 1))
            }
        }
        val sorted = pageResult.sortByDateDesc(fragment.sortType == 1)
        val paths = sorted.collectAllPaths()
        if (paths.isNotEmpty()) {
            val thumbResult = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = PersonAlbumFetch(AlbumRequestBlock(fragment, 19, paths), null, 27)
                )
            ).await() as ThumbResult
            sorted.applyPubUrl(thumbResult.pathMap)
        }
        fragment.files = sorted.list
        fragment.hasNext = pageResult.hasNext
        val grouped = Ref.ObjectRef<Map<String, List<AlbumFileModel>>>()
        grouped.element = sorted.list
        val scaleThreshold = fragment.scaleThreshold
        if (scaleThreshold != 1) {
            grouped.element = AlbumDetailFragment.groupByPeriod(grouped.element, scaleThreshold)
        }
        val items: MutableList<Any?> = ArrayList()
        withContext(Dispatchers.IO, AlbumHeaderLoader(grouped, layout, fragment, items, null, 3))
        if (items.isEmpty()) {
            (fragment.binding!!.titleText as TextView).text = fragment.model.name
            (fragment.binding!!.bottomBar as FrameLayout).visibility = View.GONE
        } else {
            (fragment.binding!!.headerLayout as RelativeLayout).visibility = View.VISIBLE
            if (!(fragment.binding!!.recyclerView as RecyclerView).bindingAdapter.toggleMode) {
                (fragment.binding!!.bottomBar as FrameLayout).visibility = View.VISIBLE
            }
        }
        layout.addData(items, hasMore = FilePageHasNext(pageResult, 3))
        if ((fragment.binding!!.recyclerView as RecyclerView).bindingAdapter.toggleMode) {
            // newly loaded items join the running selection
            val selectable = items.filterIsInstance<AlbumFileModel>()
            if (selectable.isNotEmpty()) {
                fragment.binding!!.selectAllText.setText(R.string.file_select_all)
            }
            for (model in selectable) {
                model.isEdit = true
                model.notifyChange()
            }
        }
    }

    suspend fun updateAlbumTag(scope: CoroutineScope, fragment: AlbumTagFragment, layout: PageRefreshLayout) {
        val pageResult = NetDeferred(
            scope.async(
                Dispatchers.IO + Dispatchers.IO,
                block = TagAlbumFetch(AlbumRequestBlock(fragment, 22, layout), null, 3)
            )
        ).await() as AlbumFilePageResult
        if (pageResult.list.isEmpty()) {
            fragment.hostActivity.onBackPressed()
            return
        }
        val updatedTag: AlbumTagModel?
        if (LoginMode.isLocal()) {
            updatedTag = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = TagAlbumFetch(TagRequestBlock(fragment, 3), null, 4)
                )
            ).await() as AlbumTagModel?
        } else {
            val tagPage = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = TagAlbumFetch(TagRequestBlock(fragment, 4), null, 5)
                )
            ).await() as AlbumTagPageResult
            updatedTag = tagPage.list.findLast { it.tagId == fragment.albumTag.tagId }
        }
        if (updatedTag != null) {
            if (updatedTag.count != fragment.albumTag.count) {
                fragment.albumTag.count = updatedTag.count
                fragment.albumTag.notifyChange()
                fragment.binding!!.countText.text =
                    fragment.getString(R.string.home_album_pic_count, fragment.albumTag.count)
            }
            if (updatedTag.coverUrl != fragment.albumTag.coverUrl) {
                if (fragment.albumTag.coverUrl.isEmpty()) {
                    AppExt.launchTask(fragment, AlbumTagCoverLoader(fragment, updatedTag, null, 0))
                } else if (updatedTag.coverUrl.isEmpty()) {
                    fragment.albumTag.pubUrl = ""
                    fragment.albumTag.coverUrl = updatedTag.coverUrl
                    fragment.albumTag.notifyChange()
                    fragment.loadImage(fragment.binding!!.coverImage as ImageView, fragment.albumTag.pubUrl)
                    (fragment.binding!!.appBar as AppBarLayout).isEnabled = false
                    (fragment.binding!!.appBar as AppBarLayout).setExpanded(false, false)
                } else {
                    AppExt.launchTask(fragment, AlbumTagCoverLoader(fragment, updatedTag, null, 1))
                }
            }
        }
        val sorted = pageResult.sortByDateDesc(fragment.sortType == 1)
        val paths = sorted.collectAllPaths()
        if (paths.isNotEmpty()) {
            val thumbResult = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = TagAlbumFetch(AlbumRequestBlock(fragment, 23, paths), null, 6)
                )
            ).await() as ThumbResult
            sorted.applyPubUrl(thumbResult.pathMap)
        }
        fragment.files = sorted.list
        fragment.hasNext = pageResult.hasNext
        val grouped = Ref.ObjectRef<Map<String, List<AlbumFileModel>>>()
        grouped.element = sorted.list
        val scaleThreshold = fragment.scaleThreshold
        if (scaleThreshold != 1) {
            grouped.element = AlbumDetailFragment.groupByPeriod(grouped.element, scaleThreshold)
        }
        val items: MutableList<Any?> = ArrayList()
        withContext(Dispatchers.IO, AlbumHeaderLoader(grouped, layout, fragment, items, null, 4))
        if (items.isEmpty()) {
            (fragment.binding!!.titleText as TextView).text = fragment.albumTag.tagName
            (fragment.binding!!.bottomBar as FrameLayout).visibility = View.GONE
            (fragment.binding!!.headerLayout as RelativeLayout).visibility =
                if (fragment.albumTag.count != 0) View.VISIBLE else View.GONE
        } else {
            (fragment.binding!!.headerLayout as RelativeLayout).visibility = View.VISIBLE
            if (!(fragment.binding!!.recyclerView as RecyclerView).bindingAdapter.toggleMode) {
                (fragment.binding!!.bottomBar as FrameLayout).visibility = View.VISIBLE
            }
        }
        layout.addData(items, hasMore = FilePageHasNext(pageResult, 4))
        if ((fragment.binding!!.recyclerView as RecyclerView).bindingAdapter.toggleMode) {
            // newly loaded items join the running selection
            val selectable = items.filterIsInstance<AlbumFileModel>()
            if (selectable.isNotEmpty()) {
                fragment.binding!!.selectAllText.setText(R.string.file_select_all)
            }
            for (model in selectable) {
                model.isEdit = true
                model.notifyChange()
            }
        }
    }

    /**
     * Logs in to the encrypted space with [password] (encoded with the device key as the EFS
     * screens send it) and opens the space's root in place of the login screen. A wrong password
     * reaches the caller's onComplete (EfsLoginActions: LambdaDispatcher2 23).
     */
    suspend fun loginEfs(fragment: EfsLoginFragment, password: String) {
        val pwd = getNativeApis().nativeEncryptEfsPwd(fragment.mainViewModel.kid!!, password, FeatureFlags.isEFS4Key())
        val result = withContext(Dispatchers.IO) {
            ApiCallCoroutine.loginEfsSpace(this, CloudRequestLambda(fragment, 10, pwd))
        }
        fragment.mainViewModel.efsEnabled = true
        fragment.mainViewModel.efsPath = result.efs_home
        val root = FileModel(fragment.getString(R.string.file_space_efs), result.efs_home, is_dir = 1)
        fragment.hostActivity.replaceFragment(
            FileListFragment().apply { arguments = bundleOf("path" to root, "folder" to ArrayList<String>()) }
        )
    }

    suspend fun provisionBleDevice(
        dialog: LoadingDialog,
        device: BleDevice,
        fragment: DeviceScanFragment,
        deviceName: String?
    ) {
        dialog.show()
        val bluetoothDevice = device.a
        if (bluetoothDevice == null) {
            AppExt.logger("ValraVan_Provision")
                .d("\u84dd\u7259\u914d\u7f51-\u626b\u63cf\u8bbe\u5907\u4fe1\u606f\u4e3a\u7a7a name=" + deviceName)
            dialog.dismiss()
            AppExt.toast(R.string.ble_connect_fail)
            return
        }
        val token: CharSequence = ValraVanToken.fetch()
        if (token.length == 0) {
            dialog.dismiss()
            AppExt.logger("ValraVan_Provision")
                .d("\u84dd\u7259\u914d\u7f51-\u6613\u5fae\u8054token\u4e3a\u7a7a\uff0c\u65e0\u6cd5\u8fde\u63a5")
            DialogHelper.showTip(fragment, R.string.login_local_add_old_device_tip, null, null, ScanTipAction(fragment, 5), 30)
            return
        }
        val name = if (deviceName != null) deviceName.replace("FX_", "") else ""
        val connected = BleProvisioner.connect(fragment.requireActivity(), name, bluetoothDevice)
        if (!connected) {
            dialog.dismiss()
            AppExt.toast(R.string.ble_connect_fail)
            return
        }
        if (BleProvisioner.provision()) {
            dialog.dismiss()
            val bundle = Bundle()
            val resultFragment = ProvisionResultFragment()
            resultFragment.arguments = bundle
            fragment.navigate(resultFragment)
        } else {
            dialog.dismiss()
            AppExt.toast(R.string.ble_connect_fail)
        }
    }
}
