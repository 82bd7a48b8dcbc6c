/*
 * Runs one of five suspend actions for the all-functions page. Three cases start a request on the
 * IO dispatcher with scope.async, wrap the Deferred, await it and cast the result to the expected
 * bean. They then update owner.viewModel or the page's views in the calling coroutine. efsEnabled
 * and spaceToken on that view model are shared: case 0 and the else case write efsEnabled, the
 * else case clears spaceToken, and case 0 reads spaceToken to choose its screen. Each branch gives
 * the request its own HomeRequestBlock caseId.
 */
package app.home

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumSettingResult
import com.dalmerix.cloud.bean.AppListResult
import com.dalmerix.cloud.bean.AppModel
import com.dalmerix.cloud.bean.EfsStatusResult
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.activity.AlbumActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import telribex.cardlist.TelriBexCardListFragment
import ui.glideLoad
import app.coroutine.TelriBexClient
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import app.player.UrlRequestTask as RequestCoroutine
import app.net.http.ServerConfig
import app.filebrowser.CloudRequestContinuation
import app.log.LogHelper as CoroutineUtils
import app.space.SpaceFragments
import androidx.core.os.bundleOf
import app.filebrowser.FileListFragment
import com.drake.brv.utils.models
import app.home.HomeCallback as HomeRequestBlock

// Runs one of the home screen's network actions, selected by caseId
class HomeLoadCoroutine(
    private val owner: AllFuncFragment,
    private val caseId: Int
) : suspend (CoroutineScope) -> Unit {

    /** The form the all-functions page launches: (page, no continuation, kind). */
    constructor(owner: AllFuncFragment, continuation: Any?, caseId: Int) : this(owner, caseId)

    override suspend fun invoke(scope: CoroutineScope) {
        // Any caseId outside 0 to 3 takes the else branch.
        when(caseId) {
            0 -> {
                val requestBlock = HomeRequestBlock(owner, 3)
                // The await result is cast with as, so a response of any other type throws
                // ClassCastException here.
                val headerBar: EfsStatusResult = DeferredAwaiter(
                    scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO), block = CloudRequestContinuation(requestBlock, null, 22))
                ).await() as EfsStatusResult
                // Only status 1 counts as enabled; 0 or any other value stores false.
                owner.viewModel.efsEnabled = headerBar.status == 1

                // Checked in order: disabled opens the password screen, enabled with an empty
                // token opens setup, and only enabled with a token opens the file list.
                if (owner.viewModel.efsEnabled == false) {
                    owner.hostActivity.pushFragment(SpaceFragments.efsPassword(1, 3, false, false))
                } else if (owner.viewModel.spaceToken.length == 0) {
                    owner.hostActivity.pushFragment(SpaceFragments.spaceSetup(1, 3))
                } else {
                    // A root FileModel built from the space title and spaceToken, with every other
                    // field zero, empty or false.
                    val path: FileModel = FileModel(owner.getString(R.string.file_space_efs), owner.viewModel.spaceToken, 0L, 0L, 0L, 1, 0, 0, 0, 0, "", false, 0L, false, 0, "", "", false, 0, 0, false, false)
                    // The folder argument starts as an empty list.
                    owner.hostActivity.start(FileListFragment().apply { arguments = bundleOf("path" to path, "folder" to ArrayList<FileModel>()) })
                }
            }
            1 -> {
                val requestBlock = HomeRequestBlock(owner, 4)
                val albumSettingResult: AlbumSettingResult = DeferredAwaiter(
                    scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO), block = CloudRequestContinuation(requestBlock, null, 23))
                ).await() as AlbumSettingResult
                // Stored on the shared view model before the activity is started.
                owner.viewModel.albumSetting = albumSettingResult
                val intent: Intent = Intent(owner.requireAppContext(), AlbumActivity::class.java)
                owner.requireAppContext().startActivity(intent)
            }
            2 -> {
                // This request uses the app-list URL with RequestCoroutine rather than
                // CloudRequestContinuation.
                val appListUrl = ServerConfig.appListUrl()
                val requestBlock = HomeRequestBlock(owner, 6)
                val homeImageViewModel2: AppListResult = DeferredAwaiter(
                    scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO), block = RequestCoroutine(appListUrl, requestBlock, null, 18))
                ).await() as AppListResult

                (owner.binding!!.pageList as PageRefreshLayout).showContent()
                // An empty app list hides both the header and the empty layout; any non-empty list
                // shows both.
                if (homeImageViewModel2.app_list.isEmpty()) {
                    (owner.binding!!.headerBar as FrameLayout).visibility = View.GONE
                    (owner.binding!!.emptyLayout as LinearLayout).visibility = View.GONE
                } else {
                    (owner.binding!!.headerBar as FrameLayout).visibility = View.VISIBLE
                    (owner.binding!!.emptyLayout as LinearLayout).visibility = View.VISIBLE

                    // Apps are split by is_install into an installed group and an uninstalled
                    // group.
                    val lastAppId3: List<AppModel> = homeImageViewModel2.app_list.filter {
                        it.is_install == true
                    }
                    val reversed3: List<AppModel> = homeImageViewModel2.app_list.filter {
                        it.is_install == false
                    }
                    // With 3 apps and none installed, rightList shows all 3 under the uninstalled
                    // title and the second section stays hidden. With 2 installed and 1 not,
                    // rightList shows the 2 and uninstalledList shows the 1.
                    if (lastAppId3.isEmpty()) {
                        (owner.binding!!.rightList as RecyclerView).visibility = View.VISIBLE
                        owner.binding!!.statusView.visibility = View.VISIBLE
                        (owner.binding!!.rightList as RecyclerView).models = reversed3
                        owner.binding!!.statusView.setText(R.string.home_all_func_app_uninstall_title)

                        (owner.binding!!.uninstalledList as RecyclerView).visibility = View.GONE
                        (owner.binding!!.statusTextView as TextView).visibility = View.GONE
                        (owner.binding!!.divider as View).visibility = View.GONE
                    } else {
                        (owner.binding!!.rightList as RecyclerView).visibility = View.VISIBLE
                        owner.binding!!.statusView.visibility = View.VISIBLE
                        (owner.binding!!.rightList as RecyclerView).models = lastAppId3
                        owner.binding!!.statusView.setText(R.string.home_all_func_app_installed_title)
                        // The second section, with its list, label and divider, appears only when
                        // both groups are non-empty.
                        if (reversed3.isEmpty()) {
                            (owner.binding!!.uninstalledList as RecyclerView).visibility = View.GONE
                            (owner.binding!!.statusTextView as TextView).visibility = View.GONE
                            (owner.binding!!.divider as View).visibility = View.GONE
                        } else {
                            (owner.binding!!.uninstalledList as RecyclerView).visibility = View.VISIBLE
                            (owner.binding!!.statusTextView as TextView).visibility = View.VISIBLE
                            (owner.binding!!.divider as View).visibility = View.VISIBLE
                            (owner.binding!!.uninstalledList as RecyclerView).models = reversed3
                            (owner.binding!!.statusTextView as TextView).setText(R.string.home_all_func_app_uninstall_title)
                        }
                    }
                }
            }
            3 -> {
                // The client runs on this scope before the card list page is pushed.
                val telriBexClient2: TelriBexClient = TelriBexClient(5)
                telriBexClient2.execute(scope)
                owner.hostActivity.pushFragment(TelriBexCardListFragment())
                return
            }
            else -> {
                // Re-reads the status with its own request, caseId 7.
                val requestBlock = HomeRequestBlock(owner, 7)
                val efsStatusResult: EfsStatusResult = DeferredAwaiter(
                    scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO), block = CloudRequestContinuation(requestBlock, null, 24))
                ).await() as EfsStatusResult
                owner.viewModel.efsEnabled = efsStatusResult.status == 1
                // The token is cleared in both outcomes, so a later case 0 run with storage
                // enabled opens the setup screen.
                owner.viewModel.spaceToken = ""
                // The toast depends only on status: 1 gets one message and any other value gets
                // the other.
                if (efsStatusResult.status == 1) {
                    CoroutineUtils.toast(R.string.file_efs_token_invalid)
                } else {
                    CoroutineUtils.toast(R.string.file_efs_token_close)
                }
            }
        }
    }

}

/** The all-functions page's jobs under the name its tile handler uses. */
typealias AllFuncJob = HomeLoadCoroutine
