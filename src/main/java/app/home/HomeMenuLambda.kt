/*
 * Supplies the list setup, click handlers and error handlers of the all-functions page through one
 * Function2 whose caseId picks the branch. The setup cases (4, 6 and any unlisted id) register an
 * item type with a LayoutTypeResolver. Each attaches a click handler that is itself a new
 * HomeMenuLambda with case 5, 0 or 2. Case 5 reads the clicked item's name and compares it with
 * localized strings to choose a screen, a web page or a background job. Cases 1 and 3 turn request
 * failures into a dialog or toasts. p1 carries the adapter or view holder and p2 the error.
 */
package app.home

import android.content.Intent
import android.os.Bundle
import app.device3.FileProtocolFragment
import app.device3.SambaFragment
import app.dialog.showMessageDialog
import app.filebrowser.LayoutTypeResolver
import app.filebrowser.MyShareFragment
import app.filebrowser.RecycleBinFragment
import app.filebrowser.TagFragment
import app.log.LogHelper
import app.mime.FeatureFlags
import app.navigation.NavigationUtils
import app.permission.ui.RationaleDialogFragment
import app.space.SpaceFragments
import app.home.ExternalFragment as ExternalSpaceFragment
import backup.BackupSettingFragment
import backup.SdBackupFragment
import com.drake.brv.BindingAdapter
import com.drake.net.exception.ResponseException
import com.dalmerix.cloud.App
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AppModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.ImageNameModel
import com.dalmerix.cloud.ui.activity.WebActivity
import app.log.LogHelper.Companion.attachRefreshFragment
import app.log.LogHelper.Companion.bindOnDestroyFragment

/**
 * Callbacks of the "all functions" page; [caseId] selects which list setup,
 * click handler or request error handler this instance stands for.
 */
class HomeMenuLambda(private val fragment: AllFuncFragment, private val caseId: Int) : Function2<Any?, Any?, Unit> {
    private val hostActivity get() = fragment.hostActivity
    /**
     * Every Intent in case 5 is both built with this context and started from it.
     */
    private fun AllFuncFragment.activityContext() = requireAppContext()

    /**
     * Each case reads only one argument: p1 in the setup and click cases, p2 in the error cases.
     * The other argument is ignored.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        when (caseId) {
            // Cases 0 and 2 behave the same. Case 0 is the click handler registered by case 6, and
            // case 2 is the one registered by the default branch.
            0 -> {
                val holder = p1 as BindingAdapter.BindingViewHolder
                fragment.openApp(holder.getModel<AppModel>())
            }
            // Used as the catch handler of the cloud phone job started from case 5. Any other
            // error, or a ResponseException with a different tag, is dropped without feedback.
            1 -> {
                val error = p2 as Throwable
                // Error codes reported while the cloud phone is not initialised yet
                if (error is ResponseException && error.tag in listOf(61117, 61105, 64003)) {
                    showMessageDialog(
                        fragment,
                        R.string.cloud_phone_no_init_message,
                        R.string.cloud_phone_no_init,
                        R.string.btn_got_it
                    )
                }
            }
            2 -> {
                val holder = p1 as BindingAdapter.BindingViewHolder
                fragment.openApp(holder.getModel<AppModel>())
            }
            // Maps a failed request to a toast. A ResponseException's tag is looked up in the
            // app's error map, and an unknown tag is shown through the unknow_error_code string.
            // For example, tag 500 with no entry yields that text with "500" filled in. Any other
            // Throwable shows network_error.
            3 -> {
                val error = p2 as Throwable
                if (error is ResponseException) {
                    val message = App.instance.errorMap[error.tag]
                    LogHelper.logDebug("xxx NetworkingErrorHandler msg:$message")
                    if (message != null) {
                        LogHelper.showToast(message)
                    } else {
                        val text = fragment.getString(R.string.unknow_error_code, error.tag.toString())
                        LogHelper.showToast(text)
                    }
                } else {
                    LogHelper.showToastRes(R.string.network_error)
                }
                // Runs after every branch above, so the refresh indicator stops even when the
                // error is not recognised. The binding must still be present.
                fragment.binding!!.refreshLayout.finish()
            }
            // Registers ImageNameModel rows and routes taps on R.id.item to case 5 of a fresh
            // instance bound to the same fragment.
            4 -> {
                val bindingAdapter = p1 as BindingAdapter
                bindingAdapter.addType<ImageNameModel>(LayoutTypeResolver(10))
                with(bindingAdapter) {
                    R.id.item.onClick(HomeMenuLambda(fragment, 5))
                }
            }
            // Dispatches on the tapped item's name, compared with getString results so the match
            // follows the current language. The first equal string wins, and a name that matches
            // none does nothing.
            5 -> {
                val holder = p1 as BindingAdapter.BindingViewHolder
                val name = holder.getModel<ImageNameModel>().name
                if (name == fragment.getString(R.string.home_baidu_disk)) {
                    fragment.trackEvent("event_function_baidu", null)
                    // Lets the action through only if the local user has role 1 or the login user
                    // is an admin. When both users are null both tests are true, so the toast is
                    // shown. The same gate guards SD backup, PC space, meta human, remote desktop
                    // and docker.
                    if (fragment.mainViewModel.localUser?.role != 1 && fragment.mainViewModel.loginUser?.is_admin != true) {
                        LogHelper.showToastRes(R.string.permit_error)
                        return
                    }
                    // The Baidu page opens only when the cached feature list has "baiduyun";
                    // otherwise a fixed-text toast is shown.
                    if (FeatureFlags.functionCache.has("baiduyun")) {
                        val intent = Intent(fragment.activityContext(), WebActivity::class.java).apply {
                            putExtra("url", fragment.baiduDiskUrl)
                            putExtra("title", "")
                        }
                        fragment.activityContext().startActivity(intent)
                    } else {
                        LogHelper.showToast("不支持")
                    }
                } else if (name == fragment.getString(R.string.home_deduplicate)) {
                    // spaceMode 5 blocks this entry with the file_space_empty toast, as it also
                    // does for file protocol and the external space.
                    if (fragment.mainViewModel.spaceMode == 5) {
                        LogHelper.showToastRes(R.string.file_space_empty)
                    } else {
                        val intent = Intent(fragment.activityContext(), WebActivity::class.java).apply {
                            putExtra("url", fragment.deduplicateUrl)
                            putExtra("title", "")
                            putExtra("fullscreen", true)
                        }
                        fragment.activityContext().startActivity(intent)
                    }
                } else if (name == fragment.getString(R.string.home_share_album)) {
                    fragment.trackEvent("event_function_album", null)
                    val intent = Intent(fragment.activityContext(), WebActivity::class.java).apply {
                        putExtra("url", fragment.albumUrl)
                        putExtra("title", "")
                    }
                    fragment.activityContext().startActivity(intent)
                } else if (name == fragment.getString(R.string.home_my_share)) {
                    fragment.trackEvent("event_function_share", null)
                    // Each screen pushed through the navigator in case 5 gets an empty Bundle as
                    // its arguments.
                    val navigator = fragment.navigator
                    val bundle = Bundle()
                    val myShareFragment = MyShareFragment()
                    myShareFragment.arguments = bundle
                    navigator.navigateTo(myShareFragment)
                } else if (name == fragment.getString(R.string.home_my_favorite)) {
                    fragment.trackEvent("event_function_favorites", null)
                    val navigator = fragment.navigator
                    // Favorites open as an ordinary file list; a FileModel with file_type = 10
                    // marks this listing, and the folder trail starts empty.
                    NavigationUtils.openFileList(
                        NavigationUtils.buildArgs("path", FileModel(file_type = 10), "folder", ArrayList<String>()),
                        navigator
                    )
                } else if (name == fragment.getString(R.string.home_samba)) {
                    fragment.trackEvent("event_function_samba", null)
                    // Samba is refused for a local login and opened otherwise.
                    if (fragment.mainViewModel.isLocal) {
                        LogHelper.showToastRes(R.string.login_local_fun_not_support)
                    } else {
                        val navigator = fragment.navigator
                        val bundle = Bundle()
                        val sambaFragment = SambaFragment()
                        sambaFragment.arguments = bundle
                        navigator.navigateTo(sambaFragment)
                    }
                } else if (name == fragment.getString(R.string.home_my_download)) {
                    fragment.trackEvent("event_function_downloaded", null)
                    // The downloads entry does not navigate here. What follows the storage
                    // permission check is left to HomeCallback with case 0.
                    fragment.checkStoragePermission(HomeCallback(fragment, 0))
                } else if (name == fragment.getString(R.string.home_recycle_bin)) {
                    fragment.trackEvent("event_function_recycle", null)
                    val navigator = fragment.navigator
                    val bundle = Bundle()
                    val recycleBinFragment = RecycleBinFragment()
                    recycleBinFragment.arguments = bundle
                    navigator.navigateTo(recycleBinFragment)
                } else if (name == fragment.getString(R.string.home_file_protocol)) {
                    if (fragment.mainViewModel.spaceMode == 5) {
                        LogHelper.showToastRes(R.string.file_space_empty)
                    } else {
                        val navigator = fragment.navigator
                        val bundle = Bundle()
                        val fileProtocolFragment = FileProtocolFragment()
                        fileProtocolFragment.arguments = bundle
                        navigator.navigateTo(fileProtocolFragment)
                    }
                } else if (name == fragment.getString(R.string.file_action_tag)) {
                    fragment.trackEvent("event_function_label", null)
                    val navigator = fragment.navigator
                    val bundle = Bundle()
                    val tagFragment = TagFragment()
                    tagFragment.arguments = bundle
                    navigator.navigateTo(tagFragment)
                } else if (name == fragment.getString(R.string.home_backup)) {
                    val navigator = fragment.navigator
                    val bundle = Bundle()
                    val backupSettingFragment = BackupSettingFragment()
                    backupSettingFragment.arguments = bundle
                    navigator.navigateTo(backupSettingFragment)
                } else if (name == fragment.getString(R.string.file_space_public)) {
                    // The public space entry branches on the number of spaces. None returns
                    // without feedback, more than one opens the space list screen, and exactly one
                    // opens that space's path directly. For example, three spaces lead to
                    // spaceList(10), while one space at path p opens a file list rooted at p,
                    // marked as a directory and named with the localized label, with an empty
                    // folder trail.
                    if (fragment.mainViewModel.spaces.isEmpty()) {
                        return
                    }
                    if (fragment.mainViewModel.spaces.size != 1) {
                        if (fragment.mainViewModel.spaces.size > 1) {
                            fragment.hostActivity.start(SpaceFragments.spaceList(10))
                            return
                        }
                        LogHelper.showToastRes(R.string.file_space_empty)
                        return
                    }
                    NavigationUtils.openFileList(
                        NavigationUtils.buildArgs(
                            "path",
                            FileModel(
                                name = fragment.getString(R.string.file_space_public),
                                path = fragment.mainViewModel.spaces[0].path,
                                is_dir = 1,
                            ),
                            "folder",
                            ArrayList<String>()
                        ),
                        fragment.navigator
                    )
                } else if (name == fragment.getString(R.string.file_space_external)) {
                    if (fragment.mainViewModel.spaceMode == 5) {
                        LogHelper.showToastRes(R.string.file_space_empty)
                        return
                    }
                    val navigator = fragment.navigator
                    val bundle = Bundle()
                    val externalSpaceFragment = ExternalSpaceFragment()
                    externalSpaceFragment.arguments = bundle
                    navigator.navigateTo(externalSpaceFragment)
                } else if (name == fragment.getString(R.string.file_space_efs)) {
                    // EFS is handled in three steps. When it is not enabled, AllFuncJob case 0
                    // runs under attachRefreshFragment. When it is enabled but has no path, the
                    // spaceSetup(1, 3) screen starts. Only when both hold does the file list open
                    // at efsPath.
                    if (!fragment.mainViewModel.efsEnabled) {
                        fragment.attachRefreshFragment(block = AllFuncJob(fragment, null, 0))
                        return
                    }
                    if (fragment.mainViewModel.efsPath.isEmpty()) {
                        fragment.hostActivity.start(SpaceFragments.spaceSetup(1, 3))
                        return
                    }
                    NavigationUtils.openFileList(
                        NavigationUtils.buildArgs(
                            "path",
                            FileModel(
                                name = fragment.getString(R.string.file_space_efs),
                                path = fragment.mainViewModel.efsPath,
                                is_dir = 1,
                            ),
                            "folder",
                            ArrayList<String>()
                        ),
                        fragment.navigator
                    )
                } else if (name == fragment.getString(R.string.home_auth_login)) {
                    fragment.trackEvent("event_function_scan_login", null)
                    // Scan login first shows a RationaleDialogFragment configured through its
                    // arguments: the camera permission to request, the message and refusal string
                    // ids, and "requestKey" under "request". The dialog is added to the child
                    // fragment manager with the tag AllFuncPermission.
                    val permissions = arrayOf("android.permission.CAMERA")
                    val bundle = Bundle()
                    bundle.putStringArray("permissions", permissions)
                    bundle.putInt("description", R.string.permission_camera_message)
                    bundle.putInt("rationale", R.string.permission_camera_not_allow)
                    bundle.putString("request", "requestKey")
                    val permissionDialog = RationaleDialogFragment()
                    permissionDialog.arguments = bundle
                    permissionDialog.show(fragment.childFragmentManager, "AllFuncPermission")
                } else if (name == fragment.getString(R.string.home_sd_backup)) {
                    if (fragment.mainViewModel.localUser?.role != 1 && fragment.mainViewModel.loginUser?.is_admin != true) {
                        LogHelper.showToastRes(R.string.permit_error)
                        return
                    }
                    // Clears the shared SD backup state before the screen opens, so the screen
                    // does not start from a value left by an earlier visit.
                    fragment.mainViewModel.sdBackupState.value = null
                    val navigator = fragment.navigator
                    val bundle = Bundle()
                    val sdBackupFragment = SdBackupFragment()
                    sdBackupFragment.arguments = bundle
                    navigator.navigateTo(sdBackupFragment)
                } else if (name == fragment.getString(R.string.file_space_pc)) {
                    if (fragment.mainViewModel.localUser?.role != 1 && fragment.mainViewModel.loginUser?.is_admin != true) {
                        LogHelper.showToastRes(R.string.permit_error)
                        return
                    }
                    val navigator = fragment.navigator
                    val bundle = Bundle()
                    val pcSpaceFragment = PcSpaceFragment()
                    pcSpaceFragment.arguments = bundle
                    navigator.navigateTo(pcSpaceFragment)
                } else if (name == fragment.getString(R.string.home_meta_human)) {
                    if (fragment.mainViewModel.localUser?.role != 1 && fragment.mainViewModel.loginUser?.is_admin != true) {
                        LogHelper.showToastRes(R.string.permit_error)
                        return
                    }
                    val navigator = fragment.navigator
                    val bundle = Bundle()
                    val metaHumanFragment = MetaHumanFragment()
                    metaHumanFragment.arguments = bundle
                    navigator.navigateTo(metaHumanFragment)
                } else if (name == fragment.getString(R.string.home_remote_desktop)) {
                    if (fragment.mainViewModel.localUser?.role != 1 && fragment.mainViewModel.loginUser?.is_admin != true) {
                        LogHelper.showToastRes(R.string.permit_error)
                        return
                    }
                    val intent = Intent(fragment.activityContext(), WebActivity::class.java).apply {
                        putExtra("url", fragment.remoteDesktopUrl)
                        putExtra("title", "")
                        putExtra("fullscreen", true)
                    }
                    fragment.activityContext().startActivity(intent)
                } else if (name == fragment.getString(R.string.home_docker)) {
                    if (fragment.mainViewModel.localUser?.role != 1 && fragment.mainViewModel.loginUser?.is_admin != true) {
                        LogHelper.showToastRes(R.string.permit_error)
                        return
                    }
                    // The web extras differ per entry: remote desktop and deduplicate ask for
                    // fullscreen, docker for useWebsocket, and the movie wall for fullscreen plus
                    // darkMode.
                    val intent = Intent(fragment.activityContext(), WebActivity::class.java).apply {
                        putExtra("url", fragment.dockerUrl)
                        putExtra("title", "")
                        putExtra("useWebsocket", true)
                    }
                    fragment.activityContext().startActivity(intent)
                } else if (name == fragment.getString(R.string.home_album)) {
                    // The album entry opens no screen itself; it runs AllFuncJob case 1 under
                    // attachRefreshFragment.
                    fragment.attachRefreshFragment(block = AllFuncJob(fragment, null, 1))
                } else if (name == fragment.getString(R.string.home_movie_wall)) {
                    val intent = Intent(fragment.activityContext(), WebActivity::class.java).apply {
                        putExtra("url", fragment.videoWallUrl)
                        putExtra("title", "")
                        putExtra("fullscreen", true)
                        putExtra("darkMode", true)
                    }
                    fragment.activityContext().startActivity(intent)
                } else if (name == fragment.getString(R.string.tab_cloud_phone)) {
                    // The cloud phone job is bound to the fragment through bindOnDestroyFragment.
                    // Its failures go to case 1, which reacts only to the not-initialised codes.
                    fragment.bindOnDestroyFragment(AllFuncJob(fragment, null, 3))
                        .catch(HomeMenuLambda(fragment, 1))
                }
            }
            // Registers AppModel rows with resolver 8 and sends taps to case 0. The default branch
            // below does the same with resolver 9 and case 2, and it catches every caseId not
            // listed, including 7 and above.
            6 -> {
                val bindingAdapter = p1 as BindingAdapter
                bindingAdapter.addType<AppModel>(LayoutTypeResolver(8))
                with(bindingAdapter) {
                    R.id.item.onClick(HomeMenuLambda(fragment, 0))
                }
            }
            else -> {
                val bindingAdapter = p1 as BindingAdapter
                bindingAdapter.addType<AppModel>(LayoutTypeResolver(9))
                with(bindingAdapter) {
                    R.id.item.onClick(HomeMenuLambda(fragment, 2))
                }
            }
        }
    }
}
