/*
 * Builds a screen that lists folder paths as PathExistModel rows and lets the user remove them.
 * onCreateView assigns the lateinit binding, and initView and initData both dereference it, so
 * they depend on it having run first. initData reads the TYPE argument and subscribes to the
 * shared selectedPath. initView wires the title bar, the tap targets and the list. Taps are handed
 * to PathSelectActions instances told apart by an integer. Row setup and removal go through
 * PathExistCallbacks, which edits and reassigns pathExistList.
 */
package app.filebrowser

import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.data.TitleBarBinding
import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.FragmentDlnaAccessBinding
import app.files2.BaseFragment
import app.log.LogHelper
import app.login.ObserverDelegate
import app.mime.setOnClickAction
import app.filebrowser.DirFilterLoad
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.PathExistModel
import java.util.ArrayList
import com.drake.brv.DefaultDecoration as h_2
import app.log.LogHelper.Companion.attachRefreshFragment
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.brv.utils.setupBindingAdapter

class DirFilterFragment : BaseFragment() {
    lateinit var binding: FragmentDlnaAccessBinding
    var fileType: Int = 0
    var pathExistList: ArrayList<PathExistModel> = ArrayList()

    override fun initData() {
        // requireArguments throws if the fragment was created without arguments, and getInt yields
        // 0 when TYPE is missing.
        fileType = requireArguments().getInt("TYPE")
        // LiveData hands its current value to a new observer, so clearing it first keeps a path
        // left over from another screen from arriving here.
        mainViewModel.selectedPath.setValue(null)
        mainViewModel.selectedPath.observe(this, ObserverDelegate(11, PathSelectActions(this, 0)))
        // The folders already filtered are loaded once, when the screen opens.
        this.attachRefreshFragment(null, DirFilterLoad(this))
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.dirInput)
        (binding.titleBar as TitleBarBinding).actionLayout.visibility = View.GONE
        (binding.titleBar as TitleBarBinding).iconView.setOnClickAction(PathSelectActions(this, 1))
        (binding.titleBar as TitleBarBinding).titleView.setText(R.string.file_filter_dir)
        binding.button.visibility = View.GONE
        (binding.nameInput as TextView).setText(R.string.file_filter_dir_tip)
        binding.container.setOnClickAction(PathSelectActions(this, 2))
        (binding.listView as View).setOnClickAction(PathSelectActions(this, 3))
        // The binding's progressView holds the path list. It gets a linear layout manager, a
        // spaced decoration, and the row setup from PathExistCallbacks kind 0.
        val listView = binding.progressView as RecyclerView
        listView.linear()
        val decoration_10 = h_2(listView.context)
        decoration_10.j(12)
        listView.addItemDecoration(decoration_10)
        listView.setupBindingAdapter(PathExistCallbacks(this, 0))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDlnaAccessBinding.bindDlnaAccess(inflater, container)
        return binding.dirInput
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the shared path again on exit means the next observer of selectedPath does not
        // receive this screen's last value.
        mainViewModel.selectedPath.postValue(null)
    }
}
