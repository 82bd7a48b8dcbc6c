/*
 * Lists the user's tags in a grid, grouped under letter header rows with a side index bar, and
 * lets the user create, rename and delete them. loadFirstPage clears items and runs getTags inside
 * attachRefreshFragment. getTags fetches a TagListResult off the main thread, flattens it, and
 * shows either the list or the empty view. Views are reached by casting the fields of the
 * CameraSession binding, taps go to FileSelectActions by kind, and the create dialog is built by
 * DialogViewBinder with TagDialogCallback. The selection is read from the list adapter's checked
 * models.
 */
package app.filebrowser

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.dalmerix.cloud.bean.NameModel
import com.dalmerix.cloud.bean.TagListResult
import com.drake.brv.utils.models
import app.filebrowser.DialogViewBinder as TagDialogBinder
import app.filebrowser.FileSetupAction as ListSetup
import app.filebrowser.FileSelectActions as TagActions
import app.data.TitleBarBinding
import com.dalmerix.cloud.ui.widget.WaveSideBar
import androidx.recyclerview.widget.RecyclerView
import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.files2.BaseFragment
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.grid
import app.mime.setOnClickAction
import app.log.LogHelper.Companion.attachRefreshFragment
import app.virtualcamera.CameraSession
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.drake.brv.utils.setup

class TagFragment : BaseFragment() {

    /**
     * Set in onCreateView; any use before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: CameraSession

    var dialog: CustomDialog? = null

    /**
     * Holds every row loaded since the last loadFirstPage, header rows included.
     */
    val items = ArrayList<Any>()

    /** The checked tags of the list, under the names the tag actions read them by. */
    val selectedTags get() = getListItems()

    fun showCreateTagDialog() = showCreateDialog()

    /**
     * The user's tags from the device (tags/get, filled by FileSelectActions 5), into [list]: each
     * letter as a header row (NameModel) before its tags. An empty result shows the empty state.
     */
    suspend fun getTags(list: ArrayList<Any>) {
        // A response of any other type throws ClassCastException at this cast.
        val result = withContext(Dispatchers.IO) {
            CloudRequestContinuation(TagActions(this@TagFragment, 5), null, 13).invoke(this)
        } as TagListResult
        val letters = ArrayList<String>()
        // For a tag_list of A with tags a1 and a2 and B with b1, list becomes [A header, a1, a2, B
        // header, b1] and letters becomes [A, B] for the side bar.
        for (group in result.tag_list) {
            letters.add(group.letter)
            list.add(NameModel(group.letter))
            list.addAll(group.tags)
        }
        // Rows are added on top of whatever the list already held, so callers pass a fresh list.
        items.addAll(list)
        with(binding!!) {
            (state as View).isVisible = list.isEmpty()
            (listener as View).isVisible = list.isNotEmpty()
            (releasing as RecyclerView).models = list
            (deviceCallback as WaveSideBar).setIndexItems(letters)
        }
    }

    /**
     * Renames [tag] to [name] (tags/edit through the tag executor, RequestInitializer 2 fills
     * kid/tag_name/old_tag_name), then the list loads again.
     */
    suspend fun renameTag(tag: com.dalmerix.cloud.bean.TagModel, name: String) {
        // Only the request runs on IO; the reload follows on the caller's context and is skipped
        // if the request throws.
        withContext(Dispatchers.IO) {
            CloudRequestContinuation(RequestInitializer(this@TagFragment, name, tag, 2), null, 12).invoke(this)
        }
        loadFirstPage()
    }

    /** Deletes the checked tags (the delete confirmation's job: BatchShareOperation 1). */
    suspend fun deleteCheckedTags() = coroutineScope { BatchShareOperation(this@TagFragment, 1).invoke(this) }

    override fun initData() {

    }

    override fun initView() {
        with(binding!!) {
            StatusBarUtils.fitStatusBar(session as View)
            (surface as TitleBarBinding).titleText.setText(R.string.file_action_tag)
            (surface as TitleBarBinding).rightLayout.isVisible = false
            (surface as TitleBarBinding).moreIcon.setOnClickAction(TagActions(this@TagFragment, 0))
            (requestBuilder as View).isVisible = false
            (sessionCallback as View).isVisible = false
            (device as View).setOnClickAction(TagActions(this@TagFragment, 2))
            (surface as TitleBarBinding).selectTitle.setOnClickAction(TagActions(this@TagFragment, 3))
            (surface as TitleBarBinding).actionText.setOnClickAction(TagActions(this@TagFragment, 4))
            (surface as TitleBarBinding).actionText.isVisible = true
            (surface as TitleBarBinding).actionText.setText(R.string.btn_create)
            (deviceCallback as WaveSideBar).setOnSelectIndexItemListener(TagIndexListener(this@TagFragment))
            (releasing as RecyclerView).grid()
            (releasing as RecyclerView).setup(ListSetup(this@TagFragment, 1))
        }
    }

    /**
     * Clearing first keeps items from gathering duplicate rows across reloads.
     */
    override fun loadFirstPage() {
        items.clear()
        val list = ArrayList<Any>()
        attachRefreshFragment {
            getTags(list)
        }
    }

    override fun handleBackPressed(): Boolean {
        with(binding!!) {
            // 内部优先消耗返回事件
            if ((releasing as RecyclerView).bindingAdapter.toggleMode) {
                (releasing as RecyclerView).bindingAdapter.run { toggle(false); checkedAll(false) }
                return true
            }
        }
        return super.handleBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        binding = CameraSession.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showCreateDialog() {
        // Shows the create-tag dialog with the dialog_mask colour; this call does not set the
        // dialog field.
        CustomDialog.show(TagDialogBinder(this, 0))
            .setDialogLifecycleCallback(TagDialogCallback(this, 0))
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
    }

    companion object {
        @JvmStatic
        fun checkedTags(fragment: TagFragment) = fragment.getListItems()

        // Checked items of the tag list
        @JvmStatic
        fun TagFragment.getListItems(): ArrayList<Any> {
            with(binding!!) {
                return ArrayList((releasing as RecyclerView).bindingAdapter.checkedModels().filterNotNull())
            }
        }
    }

}
