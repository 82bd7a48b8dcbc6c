/*
 * Shows the partitions of one space so the user can pick a folder location. initView reads the
 * operation code, the current folder path and the SpaceModel from the arguments, extends the path
 * bar with the space name and binds the partitions to the list through PartitionSetupHandler kind
 * 0. binding exists only between onCreateView and onDestroyView, and initView dereferences it, so
 * it must run while the view exists.
 */
package app.filebrowser

import app.filebrowser.SpaceListSetup as PartitionSetupHandler
import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.drake.brv.DefaultDecoration
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.SpaceModel
import app.files2.FileActionsFragment
import app.binding.FragmentFolderPickerBinding
import app.mime.setOnClickAction
import app.web.ActionLambda

class FolderPickerFragment : FileActionsFragment() {
    var binding: FragmentFolderPickerBinding? = null

    var operation =0
    var folderPath: ArrayList<String> = ArrayList()

    override fun initData() {
    }

    override fun initView() {
        operation = requireArguments().getInt("opr")
        // The argument list is copied into a new ArrayList, so appending the space name below
        // leaves the caller's list untouched; a missing folder or disk argument makes these casts
        // throw.
        folderPath = ArrayList(requireArguments().getStringArrayList("folder") as ArrayList<String>)
        val disk = requireArguments().getSerializable("disk") as SpaceModel
        StatusBarUtils.fitStatusBar(binding!!.content)
        binding!!.titleBar.label.setText(R.string.dialog_public_space_choose)
        binding!!.titleBar.refresh.setOnClickAction(ActionLambda(9, this))
        binding!!.titleBar.list.visibility = View.GONE
        binding!!.pathBar.operateLayout.visibility = View.GONE
        // The space name becomes the last path segment: a folder argument of two names yields a
        // path bar of three segments.
        folderPath.add(disk.name)
        binding!!.pathBar.folderSelector.setFolder(folderPath.toTypedArray())
        binding!!.pathBar.folderSelector.setPathClickListener(PathBarListener(this, 4))

        binding!!.body.apply {
            linear()
            addItemDecoration(DefaultDecoration(context).apply {
                j(8)
            })
        }.setup(PartitionSetupHandler(this, 0)).models = disk.partitions
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFolderPickerBinding.inflate(inflater, container)
        return binding!!.root as ConstraintLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding once the view is destroyed keeps the fragment from holding on to
        // old views.
        binding = null
    }

    override fun loadData() {
    }

}
