/*
 * Shows a folder-choosing screen. It reads an operation code and a folder path from its arguments,
 * sets the title from that code, and fills a linear list from the main view model's folder models.
 * The binding exists only between onCreateView and onDestroyView, so initView must run inside that
 * window. Back taps and path-bar taps go to handler objects that keep a reference to this
 * fragment.
 */
package app.filebrowser

import app.filebrowser.SpaceSetupLambda as GalleryDirFragment
import app.filebrowser.PathBarListener as PathClickHandler
import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.files2.FileActionsFragment
import app.mime.ViewUtils
import app.binding.FragmentFolderSelectBinding
import app.web.ActionLambda
import com.dalmerix.cloud.R
import com.drake.brv.DefaultDecoration
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup

class FolderSelectFragment2 : FileActionsFragment() {
    var binding: FragmentFolderSelectBinding? = null
    var mode = 0
    /** The "opr" argument under the name the list handlers read. */
    val operation get() = mode
    var folderList = ArrayList<String>()

    override fun reload() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentFolderSelectBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared so the destroyed views are not kept; any binding!! access after
        // this throws.
        binding = null
    }

    override fun initView() {
        mode = requireArguments().getInt("opr")
        // requireArguments throws when no arguments were set, and the cast fails when the "folder"
        // list is absent.
        folderList = requireArguments().getStringArrayList("folder") as ArrayList<String>
        // The public-space label is appended last, so ["a", "b"] becomes ["a", "b", public label]
        // in the path bar.
        folderList.add(getString(R.string.file_space_public))
        StatusBarUtils.fitStatusBar(binding!!.content)
        // Mode 10 also shows the hint text; mode 4 and every other mode only change the title.
        if (mode == 10) {
            binding!!.titleBar.titleText.setText(R.string.file_space_public)
            binding!!.hintText.visibility = View.VISIBLE
        } else if (mode == 4) {
            binding!!.titleBar.titleText.setText(R.string.file_select)
        } else {
            binding!!.titleBar.titleText.setText(R.string.file_path_select)
        }
        ViewUtils.setOnClickAction(binding!!.titleBar.backIcon, ActionLambda(10, this))
        binding!!.titleBar.menuLayout.visibility = View.GONE
        binding!!.pathBar.operateLayout.visibility = View.GONE
        binding!!.pathBar.folderSelector.setFolder(folderList.toTypedArray())
        binding!!.pathBar.folderSelector.setPathClickListener(PathClickHandler(this, 6))
        val recyclerView = binding!!.recyclerView
        recyclerView.linear()
        val context = recyclerView.context
        val decoration = DefaultDecoration(context)
        decoration.j(8)
        recyclerView.addItemDecoration(decoration)
        recyclerView.setup(GalleryDirFragment(this, 0)).F(mainViewModel.folderModels())
    }

    override fun initData() {
    }
}
