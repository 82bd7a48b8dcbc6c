package app.filebrowser

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.files2.BaseFragment
import app.list.bindingAdapter
import app.list.grid
import app.list.setup
import app.mime.setOnClickAction
import app.log.LogHelper.Companion.attachRefreshFragment
import app.virtualcamera.CameraSession
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.drake.brv.utils.setup

/**
 * Tag list screen. Its action button opens a dialog to create a tag.
 */
class TagFragment : BaseFragment() {

    var binding: CameraSession? = null

    var dialog: CustomDialog? = null

    /**
     * Cleared at the start of every first-page load.
     */
    val items = ArrayList<Any>()

    override fun initData() {

    }

    override fun initView() {
        with(binding!!) {
            StatusBarUtils.fitStatusBar(session)
            surface.titleText.setText(R.string.file_action_tag)
            surface.rightLayout.isVisible = false
            surface.moreIcon.setOnClickAction(TagActions(this@TagFragment, 0))
            requestBuilder.isVisible = false
            sessionCallback.isVisible = false
            device.setOnClickAction(TagActions(this@TagFragment, 2))
            surface.selectAllText.setOnClickAction(TagActions(this@TagFragment, 3))
            surface.actionText.setOnClickAction(TagActions(this@TagFragment, 4))
            surface.actionText.isVisible = true
            surface.actionText.setText(R.string.btn_create)
            deviceCallback.setOnSelectIndexItemListener(TagIndexListener(this@TagFragment))
            releasing.grid(15)
            releasing.setup(ListSetup(this@TagFragment, 1))
        }
    }

    override fun loadFirstPage() {
        items.clear()
        // A new list is built for each load and passed to getTags.
        val list = ArrayList<Any>()
        attachRefreshFragment {
            getTags(list)
        }
    }

    override fun handleBackPressed(): Boolean {
        with(binding!!) {
            // 内部优先消耗返回事件
            if (releasing.bindingAdapter.toggleMode) {
                releasing.bindingAdapter.toggle(false)
                return true
            }
        }
        return super.handleBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        binding = CameraSession.inflateAddTag(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Any binding!! after this point throws until the view is created again.
        binding = null
    }

    /**
     * requireContext throws if the fragment is not attached.
     */
    fun showCreateDialog() {
        CustomDialog.show(TagDialogBinder(this, 0))
            .setDialogLifecycleCallback(TagDialogCallback(this, 0))
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
    }

    companion object {
        // Checked items of the tag list
        @JvmStatic
        fun TagFragment.getListItems(): ArrayList<Any> {
            with(binding!!) {
                return releasing.bindingAdapter.checkedModels()
            }
        }
    }

}
