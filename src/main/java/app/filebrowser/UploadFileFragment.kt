/*
 * Shows the phone's local files so the user can tick some and upload them, browsing down into
 * folders and back up. initView wires each view to SpaceFragmentActions or PathBarListener by a
 * distinct id. initData2 sets an empty starting folder and registers the refresh handler, and
 * loadFolderFiles lists and sorts the folder named by selectedFolder off the main thread.
 * handleBack undoes a step into a folder by popping a saved record from selectedItems, which
 * restores the previous folder, its list, its scroll position and the breadcrumb.
 * updateSelectionButtons keeps the upload button's state and count in step with the ticks.
 */
package app.filebrowser

import app.filebrowser.HorizontalScrollTask as FolderScrollTask
import app.filebrowser.FileSetupAction as ListSetupActions
import app.files.FileViewModel
import app.ui.StatusBarUtils

import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bar.PathBarBinding
import app.binding.FragmentUploadFileBinding
import app.files2.BaseFragment
import app.mapping.RecordStack
import app.login.ObserverDelegate
import app.mime.setOnClickAction
import app.serializer.BrowserRecord as FolderRecord
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.widget.FolderSelector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import com.drake.brv.DefaultDecoration
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup

class UploadFileFragment : BaseFragment() {
    /** The session state under the name this screen's actions read it. */
    fun getViewModel(): FileViewModel = mainViewModel

    /**
     * Read from the viewType argument in initData; Bundle.getInt gives 0 when the key is absent,
     * and the value 1 hides the upload bar.
     */
    var viewType = 0
    /**
     * Set in onCreateView and cleared in onDestroyView, so the !! reads elsewhere hold only while
     * the view exists.
     */
    var binding: FragmentUploadFileBinding? = null
    /**
     * Null until initData2 assigns an empty FileModel, whose empty path loadFolderFiles reads as
     * the storage root; the path getter throws before then.
     */
    var selectedFolder: FileModel? = null

    /** The shown folder under the name the folder list's click (MultiLambda 11) uses. */
    var path: FileModel
        get() = selectedFolder!!
        set(value) { selectedFolder = value }

    /**
     * Saved states of the folders above the shown one. handleBack pops one record per back press
     * and reads its path, files, list position and offset.
     */
    val selectedItems = RecordStack(1)

    override fun initView() {
        val binding = binding!!
        StatusBarUtils.fitStatusBar(binding.content as ConstraintLayout)
        (binding.titleText as TextView).setText(R.string.file_upload_file)
        ((binding.actionBar as PathBarBinding).layoutPlay as RelativeLayout).visibility = View.GONE
        ((binding.actionBar as PathBarBinding).ivFilter as ImageView)
            .setImageResource(R.drawable.ic_help_upload_source)
        ((binding.actionBar as PathBarBinding).layoutFilter as RelativeLayout).setOnClickAction(
            SpaceFragmentActions(
                this,
                2
            )
        )
        ((binding.actionBar as PathBarBinding).folderSelector as FolderSelector).run {
            // The breadcrumb starts with one segment for phone storage, which matches the empty
            // path of the first folder.
            setFolder(arrayOf(getString(R.string.file_upload_phone_storage)))
            setPathClickListener(PathBarListener(this@UploadFileFragment, 7))
        }

        (binding.closeButton as ImageView).setOnClickAction(SpaceFragmentActions(this, 3))
        (binding.uploadBar as RelativeLayout).setOnClickAction(
            SpaceFragmentActions(
                this,
                4
            )
        )
        (binding.uploadButton as AppCompatButton).setOnClickAction(
            SpaceFragmentActions(
                this,
                5
            )
        )

        (binding.selectAllText as TextView).setOnClickAction(
            SpaceFragmentActions(
                this,
                6
            )
        )


        (binding.recyclerView as RecyclerView).apply {
            this.linear()
            addItemDecoration(DefaultDecoration(context).apply {
                b = true
                j(16)
            })
            // The list's row binding and clicks come from ListSetupActions with id 4.
            this.setup(ListSetupActions(this@UploadFileFragment, 4))
        }
        // Upload starts off, as with the ticks cleared, until a file is ticked
        updateSelectionButtons(false)
    }

    override fun initData() {
        viewType = requireArguments().getInt("viewType")
        // With viewType 1 the upload bar is hidden and the upload button stretches to the full
        // width instead.
        if (viewType == 1) {
            (binding!!.uploadBar as RelativeLayout).visibility = View.GONE
            (binding!!.uploadButton as AppCompatButton).updateLayoutParams<ViewGroup.LayoutParams> {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

        // Each change to the shared fileList reaches SpaceFragmentActions id 0 through
        // ObserverDelegate, but only while this fragment is started.
        appViewModel().fileList.observe(this, ObserverDelegate(16, SpaceFragmentActions(this, 0)))
    }

    override fun initData2() {
        // Resets to an empty folder, so the first load lists the storage root.
        selectedFolder = FileModel()
        (binding!!.pageRefresh as PageRefreshLayout).C(false)
        val pageRefresh = binding!!.pageRefresh as PageRefreshLayout
        // SpaceFragmentActions id 1 handles each refresh.
        pageRefresh.onRefresh(SpaceFragmentActions(this, 1))
        pageRefresh.showLoading()
    }

    override fun handleBack(): Boolean {
        val binding = binding!!
        val adapter = (binding.recyclerView as RecyclerView).bindingAdapter
        // Back is handled here in two ways before the default: the first branch resets the
        // selection labels, and otherwise a saved folder record is restored.
        when {
            adapter.y -> {
                adapter.H()
                adapter.q(false)
                updateSelectionButtons(false)
                return true
            }

            else -> {
                // popRecord yields null when no folder was entered, and the press then falls
                // through to super.handleBack.
                selectedItems.popRecord()
                    ?.let {
                        selectedFolder = it.path
                        (binding.recyclerView as RecyclerView).models = it.files
                        ((binding.recyclerView as RecyclerView).layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                            it.listPosition, it.listOffset
                        )

                        (binding.pageRefresh as PageRefreshLayout).showContent()

                        // Drop the last segment of the shown folder path
                        val folder = ((binding.actionBar as PathBarBinding).folderSelector as FolderSelector).folder
                        val list = folder.toMutableList()
                        // For example, the segments phone storage and DCIM become just phone
                        // storage.
                        list.removeAt(list.lastIndex)
                        ((binding.actionBar as PathBarBinding).folderSelector as FolderSelector)
                            .setFolder(list.toTypedArray())
                        ((binding.actionBar as PathBarBinding).scrollView as HorizontalScrollView)
                            .post(FolderScrollTask(this, 2))
                        return true
                    }

                return super.handleBack()
            }
        }
    }

    fun updateSelectionButtons(boolean: Boolean) {
        // The argument only chooses the select-all label, while the upload button follows the
        // adapter's checked count.
        if (boolean)
            (binding!!.selectAllText as TextView).setText(R.string.file_select_nothing)
        else
            (binding!!.selectAllText as TextView).setText(R.string.file_select_all)

        // With no ticks the button is disabled and shows plain text. With 3 ticks it shows the
        // task_upload text followed by " (3)".
        if ((binding!!.recyclerView as RecyclerView).bindingAdapter.checkedCount == 0) {
            (binding!!.uploadButton as AppCompatButton).isEnabled = false
            (binding!!.uploadButton as AppCompatButton).setText(R.string.task_upload)
        } else {
            (binding!!.uploadButton as AppCompatButton).isEnabled = true
            (binding!!.uploadButton as AppCompatButton).text =
                getString(R.string.task_upload) + " (" + (binding!!.recyclerView as RecyclerView).bindingAdapter.checkedCount + ")"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentUploadFileBinding.inflate(inflater, container)
        return binding!!.root as ConstraintLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResumeNavBar() {
        // The navigation bar is transparent while this screen is in front and turns white again
        // when it pauses.
        requireActivity().window.navigationBarColor = Color.TRANSPARENT
    }

    override fun onPauseNavBar() {
        requireActivity().window.navigationBarColor = requireAppContext().getColor(R.color.white)
    }

    companion object {
        /**
         * Returns the shown folder's entries. For example, b.txt, a folder Alpha and A.jpg come
         * back as Alpha, A.jpg, b.txt, because directories sort before files and names compare in
         * lower case.
         */
        @JvmStatic
        suspend fun loadFolderFiles(
            fragment: UploadFileFragment
        ): List<File> {
            val files = ArrayList<File>()

            // The listing runs on the IO dispatcher, and the caller suspends until it finishes.
            withContext(Dispatchers.IO) {
                // listFiles returns null when the path is not a readable directory, and that case
                // yields an empty list instead of an error. An empty path (the first folder) is the phone's storage.
                File(fragment.selectedFolder?.path.orEmpty().ifEmpty { Environment.getExternalStorageDirectory().path }).listFiles()?.let { files.addAll(it) }
            }

            // sortedWith returns a new list, so files itself stays in listing order.
            // Folders first, then by name.
            return files.sortedWith(compareByDescending<File> { it.isDirectory }.thenBy { it.name.lowercase() })
        }
    }
}
