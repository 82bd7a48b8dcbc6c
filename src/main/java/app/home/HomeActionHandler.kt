package app.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import app.account.AccountFragment
import app.account.FeedbackFragment
import app.account.LocalAccountFragment
import app.device3.LocalUserManagerFragment
import app.device3.UserManagerFragment
import app.filebrowser.FileListFragment
import app.filebrowser.MediaBrowseFragment
import app.filebrowser.SearchFragment
import app.fade.RequestBuilder
import app.files2.openCustomerService
import app.mime.setJsonBody
import app.log.LogHelper
import app.task.TaskManagerFragment
import backup.BackupManager2
import backup.BackupSettingFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.activity.WebActivity
import com.tencent.mmkv.MMKV

/**
 * HomeFragment's click, observer, refresh and permission callbacks and the request blocks of its
 * status calls (27-29), chosen by kind; callers also name it StatusRequestInit. Kinds whose action
 * the code does not name (7, 10, 12, 13, 16, 20) do nothing.
 */
class HomeActionHandler(private val fragment: HomeFragment, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        with(fragment) {
            when (kind) {
                // The close icon hides the repair tip banner.
                0 -> binding!!.tipLayout.visibility = View.GONE
                // Pictures and videos open the photo/video page; music and documents the file list
                // of their file_type (2 audio, 4 document), titled with the tapped text.
                15 -> hostActivity.start(MediaBrowseFragment().apply { arguments = bundleOf("video" to false) })
                1 -> hostActivity.start(MediaBrowseFragment().apply { arguments = bundleOf("video" to true) })
                2 -> openCategory(p1, 2)
                3 -> openCategory(p1, 4)
                4 -> hostActivity.start(MessageTabFragment().apply { arguments = Bundle() })
                5 -> hostActivity.start(TaskManagerFragment().apply { arguments = Bundle() })
                6 -> hostActivity.start(RecentFragment().apply { arguments = Bundle() })
                // The avatar opens the account page as the Me tab's avatar does.
                8 -> if (mainViewModel.lastLoginType) {
                    hostActivity.start(LocalAccountFragment().apply { arguments = Bundle() })
                } else {
                    hostActivity.start(AccountFragment().apply { arguments = bundleOf("fromLogin" to false) })
                }
                // User manager, with the same admin gate as the device menu's entry.
                9 -> if (mainViewModel.localUser?.role == 1 || mainViewModel.loginUser?.is_admin == true) {
                    if (mainViewModel.lastLoginType) {
                        hostActivity.start(LocalUserManagerFragment().apply { arguments = Bundle() })
                    } else {
                        hostActivity.start(UserManagerFragment().apply { arguments = Bundle() })
                    }
                } else {
                    LogHelper.showToastRes(R.string.permit_error)
                }
                // Storage permission answer for the second backup: granted turns it on and starts it.
                11 -> if (p1 as Boolean) {
                    MMKV.mmkvWithID(mainViewModel.getCacheKey()).encode("wechat_enable", true)
                    BackupManager2.start(fragment, mainViewModel.space()?.path)
                }
                14 -> hostActivity.start(BackupSettingFragment().apply { arguments = Bundle() })
                17 -> refreshData()
                18 -> {
                    mainViewModel.eyeOpen = !mainViewModel.eyeOpen
                    updateEyeState(mainViewModel.eyeOpen)
                }
                19 -> hostActivity.start(FeedbackFragment().apply { arguments = Bundle() })
                21 -> openCustomerService()
                // Help opens the help center page as the Me tab's entry does.
                22 -> startActivity(Intent(requireAppContext(), WebActivity::class.java)
                    .putExtra("url", if (MMKV.defaultMMKV().decodeString("app_language", "en") == "zh-CN")
                        "https://cloud.example/help-center" else "https://wiki.example/docs/en")
                    .putExtra("title", getString(R.string.me_help_center)))
                23 -> hostActivity.start(SearchFragment().apply { arguments = bundleOf("fileType" to 0) })
                // The floating button opens the upload menu (the search icon is 23).
                24 -> showDetails()
                // The repair tip's Repair starts the disk repair, as the repair prompt's does.
                25 -> LogHelper.bindOnDestroyFragment(fragment, HomeDataCoroutine(fragment, 6))
                26 -> hostActivity.start(RepairDetailFragment().apply { arguments = Bundle() })
                // Request blocks of HomeDataCoroutine's status calls (the call sets the path): the
                // disk repair state, the EFS space state and the album setting, each for the
                // current device, signed as the other home requests are.
                27 -> signedRequest(p1 as RequestBuilder, "/aircloud/v1/device/disk/repairStatus")
                28 -> signedRequest(p1 as RequestBuilder, null)
                29 -> signedRequest(p1 as RequestBuilder, "/aircloud/v1/photoAlbum/gallery/setting")
                else -> {}
            }
        }
    }

    private fun signedRequest(builder: RequestBuilder, route: String?) {
        if (route != null) {
            builder.addHeader("x-service", "air-cloud")
            builder.addHeader("x-route", route)
        }
        builder.urlBuilder.addQueryParameter("accessToken", fragment.mainViewModel.loginToken)
        builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device?.deviceId)
        builder.setJsonBody("kid" to fragment.mainViewModel.deviceToken)
    }

    private fun openCategory(view: Any?, fileType: Int) {
        val path = FileModel((view as TextView).text.toString(), file_type = fileType)
        fragment.hostActivity.start(FileListFragment().apply { arguments = bundleOf("path" to path, "folder" to ArrayList<String>()) })
    }
}
