/*
 * Shows the PC disk spaces as a spaced vertical list under a title bar. `onCreateView` inflates
 * the view binding and keeps it until `onDestroyView` clears it. `initView` dereferences the
 * binding with `!!`, so it can only run while the view exists. It sets the title and the back and
 * right-icon actions, hides the panel, and binds `mainViewModel.diskSpaces` as the list models.
 */
package app.home

import app.ui.StatusBarUtils

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.FragmentPcSpaceBinding
import app.data.TitleBarBinding
import app.files2.FileActionsFragment
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.mime.setOnClickAction
import app.home.PcSpaceClickHandler as ClickHandler
import com.dalmerix.cloud.R
import java.util.ArrayList
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import app.virtualcamera.CameraSession

class PcSpaceFragment : FileActionsFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    @JvmField
    var binding: FragmentPcSpaceBinding? = null
    /**
     * Each call to initView appends one entry, the PC space title.
     */
    @JvmField
    val tabTitles = ArrayList<String>()

    /** The screen stack that SpaceListLambda pushes the opened space onto. */
    fun fileSession() = hostActivity

    override fun initData() {
    }

    override fun initView() {
        val content = binding!!.content as ConstraintLayout
        // Adjusts the root content for the status bar.
        StatusBarUtils.fitStatusBar(content)
        ((binding!!.titleBar as TitleBarBinding).titleText as TextView).setText(R.string.file_space_pc)
        ((binding!!.titleBar as TitleBarBinding).ivBack as ImageView).setOnClickAction(ClickHandler(this, 0))
        ((binding!!.titleBar as TitleBarBinding).ivRight as ImageView).setVisibility(View.VISIBLE)
        ((binding!!.titleBar as TitleBarBinding).ivRight as ImageView).setOnClickAction(ClickHandler(this, 1))
        (binding!!.panel as RelativeLayout).setVisibility(View.GONE)
        tabTitles.add(getString(R.string.file_space_pc))
        // The list is vertical, with an 8-unit spacing decoration between items.
        val recyclerView = binding!!.recyclerView as RecyclerView
        recyclerView.linear()
        val context: Context = recyclerView.context
        val decoration = SpaceItemDecoration(context)
        decoration.setSpacing(8)
        recyclerView.addItemDecoration(decoration)
        // Item binding and clicks come from SpaceListLambda mode 0, which gets this fragment so it
        // can push an opened space. The models are the view model's disk space list.
        recyclerView.setup(SpaceListLambda(this, 0)).models = mainViewModel.diskSpaces
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflated = FragmentPcSpaceBinding.inflate(inflater, container)
        binding = inflated
        val root = inflated.root as ConstraintLayout
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding the destroyed view hierarchy.
        binding = null
    }

    override fun reload() {
        // No-op
    }
}
