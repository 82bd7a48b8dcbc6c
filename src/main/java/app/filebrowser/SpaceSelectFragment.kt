/*
 * Shows the storage spaces, computers and external drives a user can pick from, and shapes the
 * screen by the operation code passed as "opr". onCreateView binds the layout by hand, and
 * initView sets the title and the function grid. setupSpaceLists fills the three lists directly
 * when the view model already holds spaces; otherwise initData attaches a SpaceRequestBlock
 * through attachRefreshFragment. Item clicks go to SpaceListHandler instances and the back button
 * goes to SpaceSelectAction. A successful result for request 1000 or 1001 opens
 * FolderSelectFragment at the home path with the same operation code.
 */
package app.filebrowser

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.binding.FragmentSpaceSelectBinding
import app.security.ViewFinder
import app.data.TitleBarBinding
import app.files2.FileActionsFragment
import app.log.LogHelper
import app.mime.FeatureFlags
import app.mime.ViewUtils
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.ImageNameModel
import ui.Helpers
import app.log.LogHelper.Companion.attachRefreshFragment
import com.drake.brv.utils.grid
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup

internal class SpaceSelectFragment : FileActionsFragment() {

    /**
     * Operation code from the "opr" argument. It stays 0 until initView reads it, and it decides
     * the title, which sections show and what handleResult passes on.
     */
    var operation: Int = 0

    /**
     * Non-null only between onCreateView and onDestroyView; every !! access outside that window
     * throws.
     */
    private var binding: FragmentSpaceSelectBinding? = null

    override fun initData() {
        if (mainViewModel.spaceList().isEmpty()) {
            this.attachRefreshFragment(null, SpaceRequestBlock(this, null, 6))
        } else {
            setupSpaceLists()
        }
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.content)
        // getInt returns 0 when "opr" is absent, and requireArguments throws if the fragment has
        // no arguments at all.
        operation = requireArguments().getInt("opr")
        // Operations 4 and 8 get their own titles; every other code gets the path-selection title.
        when (operation) {
            4 -> binding!!.titleBar.titleText.setText(R.string.file_select)
            8 -> binding!!.titleBar.titleText.setText(R.string.home_album_add_dir_title)
            else -> binding!!.titleBar.titleText.setText(R.string.file_path_select)
        }
        ViewUtils.setOnClickAction(binding!!.titleBar.backButton, SpaceSelectAction(this, 0))
        binding!!.titleBar.ivRight.visibility = View.GONE
        // The function grid is hidden for operations 5, 7 and 8; otherwise it is laid out as a
        // five-column grid.
        if (operation == 5 || operation == 7 || operation == 8) {
            binding!!.rvFunc.visibility = View.GONE
        } else {
            binding!!.rvFunc.grid(5)
            binding!!.rvFunc.addItemDecoration(SpaceItemDecoration(binding!!.rvFunc.context).apply {
                spanCount = 1
                setSpace(12)
                includeEdge = true
                includeLast = true
            })
            val adapter = binding!!.rvFunc.setup(SpaceListHandler(this, 6))
            // Operation 0 offers both the efs and public entries; any other code that keeps the
            // grid offers only the public one.
            if (operation == 0) {
                adapter.submit(
                    listOf(
                        ImageNameModel(getString(R.string.file_space_efs), R.drawable.ic_home_efs),
                        ImageNameModel(getString(R.string.file_space_public), R.drawable.ic_home_public),
                    )
                )
            } else {
                adapter.submit(
                    listOf(
                        ImageNameModel(
                            getString(R.string.file_space_public),
                            R.drawable.ic_home_public
                        )
                    )
                )
            }
        }
    }

    /**
     * Each list gets its own SpaceListHandler branch: 0 for spaces, 3 for computers and 4 for
     * external drives.
     */
    fun setupSpaceLists() {
        binding!!.rvSpaces.linear(scrollEnabled = false).addItemDecoration(SpaceItemDecoration(binding!!.rvSpaces.context).apply { setDivider(8, true) })
        val spaceAdapter = binding!!.rvSpaces.setup(SpaceListHandler(this, 0))
        spaceAdapter.submit(mainViewModel.spaceList())

        binding!!.rvPc.linear(scrollEnabled = false).addItemDecoration(SpaceItemDecoration(binding!!.rvPc.context).apply { setDivider(8, true) })
        val pcAdapter = binding!!.rvPc.setup(SpaceListHandler(this, 3))
        pcAdapter.submit(mainViewModel.pcList())

        binding!!.rvExternal.linear(scrollEnabled = false).addItemDecoration(SpaceItemDecoration(binding!!.rvExternal.context).apply { setDivider(8, true) })
        val externalAdapter = binding!!.rvExternal.setup(SpaceListHandler(this, 4))
        externalAdapter.submit(mainViewModel.externalList())

        // The computer section is hidden when the "computer" feature is missing, when there are no
        // computers, or when the operation is 5.
        if (!FeatureFlags.functionCache.has("computer") || mainViewModel.pcList().isEmpty() || operation == 5) {
            binding!!.tvPc.visibility = View.GONE
            binding!!.rvPc.visibility = View.GONE
        }
        val localUser = mainViewModel.localUser
        if (localUser != null) {
            // External drives are made visible only for a user with role 1 and the computer
            // feature, and not for operation 5; otherwise their visibility stays as the layout set
            // it.
            val hasComputerPc = localUser.role == 1 && FeatureFlags.functionCache.has("computer")
            if (hasComputerPc && operation != 5) {
                binding!!.tvExternal.visibility = View.VISIBLE
                binding!!.rvExternal.visibility = View.VISIBLE
            }
        }
        // This runs last, so for operations 7 and 8 both sections end up hidden whatever the
        // checks above set.
        if (operation == 7 || operation == 8) {
            binding!!.tvPc.visibility = View.GONE
            binding!!.rvPc.visibility = View.GONE
            binding!!.tvExternal.visibility = View.GONE
            binding!!.rvExternal.visibility = View.GONE
        }
    }

    override fun handleResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        println("xxx requestCode:" + requestCode + "," + "resultCode:" + resultCode)
        // -1 is Activity.RESULT_OK, so only a successful return from request 1000 or 1001 opens
        // the folder picker; any other result is ignored.
        if ((requestCode == 1000 || requestCode == 1001) && resultCode == -1) {
            val name = getString(R.string.file_space_efs)
            val path = mainViewModel.homePath
            val model = FileModel(name, path)
            hostActivity.addFragment(FolderSelectFragment().apply {
                // The new fragment gets the home path as a FileModel named after the efs string,
                // the same operation code and an empty "folder" list.
                arguments = Helpers.bundleWithFile("path", model, "opr", operation).apply {
                    putStringArrayList("folder", arrayListOf())
                }
            })
        }
    }

    override fun reload() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_space_select, container, false)
        val root = view as LinearLayout
        // Binds the layout by hand; the id of the first missing child ends up in the exception.
        var missingId = R.id.include_title_bar
        val titleBarView = ViewFinder.findChildViewById<View>(R.id.include_title_bar, view)
        if (titleBarView != null) {
            val titleBar = TitleBarBinding.bind(titleBarView)
            missingId = R.id.rv_external
            val rvExternal = ViewFinder.findChildViewById<RecyclerView>(R.id.rv_external, view)
            if (rvExternal != null) {
                missingId = R.id.rv_func
                val rvFunc = ViewFinder.findChildViewById<RecyclerView>(R.id.rv_func, view)
                if (rvFunc != null) {
                    missingId = R.id.rv_pc
                    val rvPc = ViewFinder.findChildViewById<RecyclerView>(R.id.rv_pc, view)
                    if (rvPc != null) {
                        missingId = R.id.rv_spaces
                        val rvSpaces = ViewFinder.findChildViewById<RecyclerView>(R.id.rv_spaces, view)
                        if (rvSpaces != null) {
                            missingId = R.id.sv
                            // The scroll view and tv_space are only checked for presence; the
                            // binding keeps no reference to them.
                            if (ViewFinder.findChildViewById<NestedScrollView>(R.id.sv, view) != null) {
                                missingId = R.id.tv_external
                                val tvExternal = ViewFinder.findChildViewById<TextView>(R.id.tv_external, view)
                                if (tvExternal != null) {
                                    missingId = R.id.tv_pc
                                    val tvPc = ViewFinder.findChildViewById<TextView>(R.id.tv_pc, view)
                                    if (tvPc != null) {
                                        missingId = R.id.tv_space
                                        if (ViewFinder.findChildViewById<TextView>(R.id.tv_space, view) != null) {
                                            binding = FragmentSpaceSelectBinding(
                                                root, root, titleBar, rvExternal, rvFunc, rvPc, rvSpaces, tvExternal, tvPc
                                            )
                                            return root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; getResourceName turns the id into its resource name
        // for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so that the destroyed view hierarchy is not held after onDestroyView.
        binding = null
    }

    /** Opens [page] for a result: what it hands back comes to [handleResult] with [requestCode] (1000: the EFS login). */
    fun selectDelayed(page: androidx.fragment.app.Fragment, requestCode: Int) = startForResult(page as app.files2.BaseFragment, requestCode)
}
