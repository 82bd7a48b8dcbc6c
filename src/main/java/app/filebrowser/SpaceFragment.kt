/*
 * Shows the storage screen: a title bar with search, a five-item shortcut grid, and three lists
 * (rvSpaces, rvExternal, rvPc) inside a refreshable page. onCreateView builds the binding from
 * fragment_space by hand, initView sets up the bars and lists and registers with EventBus, and
 * initData observes the view model's status and makes the first load. Loads go through launchScope
 * with SpaceStatusCoroutine, and they start again on refresh, disk-lost and space-changed events
 * and after an eject. Click and load callbacks are StorageActionHandler or SpaceClickHandler
 * instances chosen by a kind number. The binding exists from onCreateView to onDestroyView, which
 * also unregisters from EventBus.
 */
package app.filebrowser

import app.files.FileViewModel
import app.filebrowser.FileListFragment as FilterFragment
import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.ImageNameModel
import com.dalmerix.cloud.bean.SpaceModel
import app.files2.BaseFragment
import app.backup.MainFragment
import app.backup.MainFragment as FragmentHost
import app.data.TitleBarBinding
import app.login.ObserverDelegate
import app.binding.FragmentSpaceBinding
import app.serializer.ExternalDiskLostEvent
import app.serializer.RefreshEvent2
import app.serializer.FlagsHolder
import app.serializer.SpaceChangedEvent
import kotlin.collections.toList as toSetOf
import app.mime.setOnClickAction
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.security.ViewFinder
import app.filebrowser.FileNav as Bundles
import app.coroutines.CoroutineLauncher as Launcher
import app.files2.FragmentTask
import app.log.LogHelper as NetScopes
import app.mime.setJsonBody
import app.fade.addParam
import org.greenrobot.eventbus.EventBus as EventHub
import org.greenrobot.eventbus.Subscribe as Subscriber
import java.util.ArrayList
import org.greenrobot.eventbus.ThreadMode
import com.drake.brv.utils.grid
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.drake.brv.utils.setupBindingAdapter

class SpaceFragment : BaseFragment() {
    /** The session state under the name this screen reads it. */
    fun getViewModel(): FileViewModel = mainViewModel

    /**
     * Non-null only between onCreateView and onDestroyView, so every binding!! read outside that
     * window throws.
     */
    var binding: FragmentSpaceBinding? = null

    /**
     * Reads fromHomeFunc through requireArguments(), so the fragment must be created with
     * arguments. initView hides the back button and the branch below shows it again, which only
     * holds if initData runs after initView.
     */
    override fun initData() {
        if (requireArguments().getBoolean("fromHomeFunc")) {
            ((binding!!.titleBar as TitleBarBinding).ivBack as ImageView).visibility = View.VISIBLE
            ((binding!!.titleBar as TitleBarBinding).ivBack as ImageView).setOnClickAction(StorageActionHandler(this, 4))
        }

        // The fragment itself is the lifecycle owner here, so the observer lasts until the
        // fragment is destroyed, not just until its view is. Status changes reach
        // StorageActionHandler kind 5 through ObserverDelegate.
        getViewModel().statusData.observe(this, ObserverDelegate(13, StorageActionHandler(this, 5)))
        loadSpaces()
    }

    override fun initView() {
        val content = binding!!.content as LinearLayout
        StatusBarUtils.fitStatusBar(content)
        ((binding!!.titleBar as TitleBarBinding).titleText as TextView).setText(R.string.tab_file)
        ((binding!!.titleBar as TitleBarBinding).ivBack as ImageView).visibility = View.GONE
        ((binding!!.titleBar as TitleBarBinding).rightAction as RelativeLayout).visibility = View.VISIBLE
        ((binding!!.titleBar as TitleBarBinding).rightAction as RelativeLayout).setOnClickAction(StorageActionHandler(this, 0))
        (binding!!.llSearch as LinearLayout).setOnClickAction(StorageActionHandler(this, 2))

        (binding!!.rvFunc as RecyclerView).apply {
            // Five columns for the five shortcut models below, so they fill exactly one row.
            grid(5)
            // Shortcut spacing uses orientation 1 and a divider of 12, with dividers also drawn
            // before the first item and after the last.
            addItemDecoration(SpaceItemDecoration(context).apply {
                orientation = 1
                setDivider(12)
                startVisible = true
                endVisible = true
            })
            // The order of this array is the order shown in the grid. It is converted with
            // toSetOf, which is imported as toList, so models receive a List and duplicates would
            // be kept.
            setup(SpaceClickHandler(this@SpaceFragment, 0)).models = arrayOf(
                    ImageNameModel(
                        getString(R.string.file_space_efs),
                        R.drawable.ic_home_efs
                    ), ImageNameModel(
                        getString(R.string.file_space_public),
                        R.drawable.ic_home_public
                    ), ImageNameModel(
                        getString(R.string.home_my_favorite),
                        R.drawable.ic_home_favorite
                    ), ImageNameModel(
                        getString(R.string.home_my_download),
                        R.drawable.ic_home_downloaded
                    ), ImageNameModel(
                        getString(R.string.home_recycle_bin), R.drawable.ic_home_recycle_bin
                    )
                ).toSetOf()
        }

        (binding!!.rvSpaces as RecyclerView).apply {
            // All three lists below share this setup: a linear layout with their own scrolling
            // off, a divider of 8 between rows, and a binding adapter whose item callback is
            // SpaceClickHandler with kinds 8, 9 and 10.
            linear(scrollEnabled = false)
            addItemDecoration(SpaceItemDecoration(context).apply { setDivider(8) })
            setupBindingAdapter(SpaceClickHandler(this@SpaceFragment, 8))
        }

        (binding!!.rvExternal as RecyclerView).apply {
            linear(scrollEnabled = false)
            addItemDecoration(SpaceItemDecoration(context).apply { setDivider(8) })
            setupBindingAdapter(SpaceClickHandler(this@SpaceFragment, 9))
        }

        (binding!!.rvPc as RecyclerView).apply {
            linear(scrollEnabled = false)
            addItemDecoration(SpaceItemDecoration(context).apply { setDivider(8) })
            setupBindingAdapter(SpaceClickHandler(this@SpaceFragment, 10))
        }

        (binding!!.page as PageRefreshLayout).k1 = StorageActionHandler(this, 3)

        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first.
        if (!EventHub.getDefault().isRegistered(this)) {
            EventHub.getDefault().register(this)
        }
    }

    /**
     * The space's name and path become a directory FileModel (is_dir = 1), passed as "path" with
     * an empty "folder" list to a new FileListFragment, which the parent's delegate starts. The
     * cast fails unless this fragment sits inside a MainFragment.
     */
    fun openSpace(model: SpaceModel) {
        val host: FragmentHost = parentFragment as MainFragment
        val dir = FileModel(model.name, model.path, is_dir = 1)
        val delegate = host.delegate()
        val bundle = Bundles.of("path", dir, "folder", ArrayList<FileModel>())
        val fragment = FilterFragment()
        fragment.arguments = bundle
        delegate.start(fragment)
    }

    /**
     * Builds FragmentSpaceBinding by hand from fragment_space. The root must be a LinearLayout, and every
     * id below must exist, or inflation fails with the name of the first missing view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_space, container, false)
        val layout = view as LinearLayout
        // Each required child is looked up in turn; the id of the first missing one is reported
        var missingId = R.id.include_title_bar
        val titleBarView = ViewFinder.find(R.id.include_title_bar, view)
        if (titleBarView != null) {
            val titleBar = TitleBarBinding.bind(titleBarView)
            // missingId moves to each id just before its lookup. For example, if every view up to
            // rv_spaces and sv exists but tv_external is absent, the error names tv_external.
            missingId = R.id.iv
            // iv, sv, tv_search and tv_space are only checked for presence; FragmentSpaceBinding keeps no
            // reference to them.
            if ((ViewFinder.find(R.id.iv, view) as ImageView?) != null) {
                missingId = R.id.ll_external_empty
                val llExternalEmpty = ViewFinder.find(R.id.ll_external_empty, view) as LinearLayout?
                if (llExternalEmpty != null) {
                    missingId = R.id.ll_search
                    val llSearch = ViewFinder.find(R.id.ll_search, view) as LinearLayout?
                    if (llSearch != null) {
                        missingId = R.id.ll_space_empty
                        val llSpaceEmpty = ViewFinder.find(R.id.ll_space_empty, view) as LinearLayout?
                        if (llSpaceEmpty != null) {
                            missingId = R.id.page
                            val page = ViewFinder.find(R.id.page, view) as PageRefreshLayout?
                            if (page != null) {
                                missingId = R.id.rv_external
                                val rvExternal = ViewFinder.find(R.id.rv_external, view) as RecyclerView?
                                if (rvExternal != null) {
                                    missingId = R.id.rv_func
                                    val rvFunc = ViewFinder.find(R.id.rv_func, view) as RecyclerView?
                                    if (rvFunc != null) {
                                        missingId = R.id.rv_pc
                                        val rvPc = ViewFinder.find(R.id.rv_pc, view) as RecyclerView?
                                        if (rvPc != null) {
                                            missingId = R.id.rv_spaces
                                            val rvSpaces = ViewFinder.find(R.id.rv_spaces, view) as RecyclerView?
                                            if (rvSpaces != null) {
                                                missingId = R.id.sv
                                                if ((ViewFinder.find(R.id.sv, view) as NestedScrollView?) != null) {
                                                    missingId = R.id.tv_external
                                                    val tvExternal = ViewFinder.find(R.id.tv_external, view) as TextView?
                                                    if (tvExternal != null) {
                                                        missingId = R.id.tv_pc
                                                        val tvPc = ViewFinder.find(R.id.tv_pc, view) as TextView?
                                                        if (tvPc != null) {
                                                            missingId = R.id.tv_search
                                                            if ((ViewFinder.find(R.id.tv_search, view) as TextView?) != null) {
                                                                missingId = R.id.tv_space
                                                                if ((ViewFinder.find(R.id.tv_space, view) as TextView?) != null) {
                                                                    // Every lookup has succeeded at this point. The root
                                                                    // layout fills the first two slots, followed by the
                                                                    // title bar and the ten other views the binding
                                                                    // keeps.
                                                                    binding = FragmentSpaceBinding(
                                                                        layout, layout, titleBar, llExternalEmpty, llSearch,
                                                                        llSpaceEmpty, page, rvExternal, rvFunc, rvPc,
                                                                        rvSpaces, tvExternal, tvPc
                                                                    )
                                                                    return layout
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName gives the full
        // package:type/entry name of that id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the views, so callbacks that still run after this must not
        // read binding!!.
        binding = null
        // Matches the register in initView, so the next view's initView can register again.
        EventHub.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread. The task starts only when the event is both enabled and
     * online.
     */
    @Subscriber(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(e: FlagsHolder) {
        if (e.enabled) {
            if (e.online) {
                Launcher.launch(lifecycleScope, null, FragmentTask(this, null, 8), 3)
            }
        }
    }

    /**
     * RefreshEvent2 and ExternalDiskLostEvent both rerun the full load, including its
     * finallyBlock.
     */
    @Subscriber(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(e: RefreshEvent2) {
        loadSpaces()
    }

    @Subscriber(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(e: ExternalDiskLostEvent) {
        loadSpaces()
    }

    @Subscriber(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(e: SpaceChangedEvent) {
        // A space change reloads the space lists.
        reloadFiles()
    }

    /**
     * Starts SpaceStatusCoroutine kind 5 in this fragment's scope and sets SpaceClickHandler kind
     * 7 as that scope's finallyBlock.
     */
    fun loadSpaces() {
        NetScopes.launchScope(this, SpaceStatusCoroutine(this, null, 5)).finallyBlock = SpaceClickHandler(this, 7)
    }

    /**
     * Unlike loadSpaces, this uses SpaceStatusCoroutine kind 1 and sets no finallyBlock.
     */
    fun reloadFiles() {
        NetScopes.launchScope(this, SpaceStatusCoroutine(this, null, 1))
    }

    /** Runs [onLogin] once the space lists are loaded again (the shortcuts that need the account's data wait for it). */
    fun attachRefreshFragment(dialog: Any?, onLogin: () -> Unit) =
        NetScopes.launchScope(this) {
            // invoke suspends until the load finishes, so onLogin runs after it, and not at all if
            // it throws.
            SpaceStatusCoroutine(this@SpaceFragment, 1).invoke(this)
            onLogin()
        }

    /** My downloads: the phone folder the app downloads into, listed as local files (type 12). */
    fun openDownload() =
        Bundles.navigateFileList(
            Bundles.createFileBundle(
                "path", FileModel(getString(R.string.home_my_download), mainViewModel.appDirectory, file_type = 12, isLocal = true),
                "folder", ArrayList<String>()), hostActivity)

    /** Ejects an external disk or partition (device disk?opt=eject with its dev), then reloads the lists. */
    fun ejectDisk(disk: SpaceModel) {
        // dev is read once, before launching, and the request sends that value.
        val dev = disk.dev
        NetScopes.launchScope(this) {
            // The request runs on the IO dispatcher. withContext returns only after it completes,
            // so the reload below starts after the request has returned, back on the scope's
            // dispatcher.
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                app.files2.deviceCall<Unit>("/cloud/v1/device/disk?opt=eject") { builder ->
                    builder.addParam("accessToken", mainViewModel.accessToken)
                    builder.urlBuilder.addQueryParameter("deviceId", mainViewModel.device?.deviceId)
                    builder.setJsonBody("dev" to dev, "kid" to mainViewModel.kid)
                }
            }
            // If the request throws, the exception leaves the block first and this reload is
            // skipped.
            loadSpaces()
        }
    }
}
