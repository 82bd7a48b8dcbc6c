/*
 * Lets the user walk into folders to pick a destination while keeping a path bar and a back stack
 * in step. enterFolder appends the folder name to the path bar, saves the folder being left
 * together with its file rows and scroll position on pathStack, and then reloads. onBackPressed
 * pops that record, restoring the list and scroll position without a reload, and trims the path
 * bar. A created folder announced over EventBus is added and entered at once when its path lies
 * under the current one. Whether the confirm and make-folder buttons are usable depends on the
 * operation code and on whether any records exist.
 */
package app.filebrowser

import app.filebrowser.PathBarListener as FolderItemActionListener
import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.activity.AlbumActivity
import com.dalmerix.cloud.ui.widget.FolderSelector

import app.binding.FragmentPathSelectBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.files2.FileActionsFragment
import app.mapping.RecordStack
import app.mime.setOnClickAction
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.serializer.CreateDirEvent
import com.drake.brv.utils.bindingAdapter

import org.greenrobot.eventbus.ThreadMode
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup

/**
 * 选择目标目录的页面
 */
class FolderSelectFragment : FileActionsFragment() {
    private var _binding: FragmentPathSelectBinding? = null
    /**
     * Operation code from the "opr" argument; it decides the confirm button state and whether the
     * make-folder button is hidden.
     */
    private var operation = 0
    /**
     * Folder currently listed; replaced on entering a folder and restored on back.
     */
    lateinit var path: FileModel
    /**
     * Number of folder names passed in, which is the path bar depth before the starting folder.
     */
    var initialDepth = 0
    /**
     * Holds one record per entered folder; when it is empty the user is at the starting folder.
     */
    val pathStack = RecordStack(1)
    private val folderNames: MutableList<String> = ArrayList()

    /**
     * Valid only between onCreateView and onDestroyView; outside that window the getter throws.
     */
    val binding: FragmentPathSelectBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentPathSelectBinding.inflate(inflater, container)
        return _binding!!.root
    }

    override fun initPageRefresh() {
        binding.page.r(true)
        binding.page.onRefresh(HandlerHelper(this, 0))
        binding.page.showLoading()
    }

    /**
     * Pushes folderNames into the path bar and posts the scroll so that it runs after layout and
     * the last name is visible.
     */
    override fun initData() {
        (binding.pathBar.folderSelector as FolderSelector).setFolder(folderNames.toTypedArray())
        binding.pathBar.scrollView.post(ScrollToEndRunnable(this, 3))
    }


    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)
        // The "path" and "folder" arguments are required: a missing folder list fails on the !!
        // and a wrong path type fails on the cast.
        val `object` = requireArguments().getSerializable("path")
        path = `object` as FileModel
        operation = requireArguments().getInt("opr") //操作类型
        val folders = requireArguments().getStringArrayList("folder")
        initialDepth = folders!!.size
        folderNames.clear()
        folderNames.addAll(folders)
        // The path bar shows the passed-in folders followed by the starting folder, so ["A", "B"]
        // and a path named "C" give A, B, C.
        folderNames.add(path.name)
        binding.titleBar.title.setText(R.string.file_path_select)
        binding.titleBar.backButton.setOnClickAction(
            HandlerHelper(this, 1)
        )
        binding.titleBar.rightLayout.visibility = View.GONE
        binding.titleBar.cancelButton.visibility = View.VISIBLE
        binding.titleBar.cancelButton.setText(R.string.btn_cancel)
        binding.titleBar.cancelButton.setOnClickAction(
            HandlerHelper(this, 2)
        )
        binding.pathBar.operateLayout.visibility = View.GONE
        (binding.pathBar.folderSelector as FolderSelector).setPathClickListener(FolderItemActionListener(this, 5)
        )
        binding.btnMkdir.setOnClickAction(
            HandlerHelper(this, 3)
        )
        binding.btnOk.setOnClickAction(
            HandlerHelper(this, 4)
        )
        binding.rv.linear()
        val decoration = SpaceItemDecoration(binding.rv.context)
        decoration.startVisible = true
        decoration.endVisible = true
        decoration.setDividerSize(16)
        binding.rv.addItemDecoration(decoration)
        binding.rv.setup(FileItemBinder(this, 1))
        updateConfirmButton()
        // For operation 1 or 2 inside AlbumActivity, the make-folder button stays hidden while the
        // user is at the starting folder.
        if (arrayOf(1, 2).asList().contains(operation)) {
            if (hostActivity is AlbumActivity && !pathStack.hasRecords()) {
                binding.btnMkdir.visibility = View.GONE //相册页面在初始目录隐藏该按钮
            }
        }
        // The registration is guarded so it never happens twice; onDestroyView undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun enterFolder(file: FileModel) {
        // Copies the path bar's names, adds the new one and sets the extended array.
        val newPathArray = (binding.pathBar.folderSelector as FolderSelector).folder.toCollection(ArrayList())
        newPathArray.add(file.name)
        (binding.pathBar.folderSelector as FolderSelector).setFolder(newPathArray.toTypedArray())
        binding.pathBar.scrollView.post(ScrollToEndRunnable(this, 0))




        // Saves the adapter position and pixel top of the first attached child so that going back
        // restores the exact scroll; with no children both stay 0.
        var offset = 0
        var pos = 0
        val layoutManager = binding.rv.layoutManager
        val firstView = layoutManager?.getChildAt(0)
        if (firstView != null) {
            offset = firstView.top
            binding.rv.layoutManager!!
            pos = layoutManager!!.getPosition(firstView)
        }
        // 记录当前列表中的文件，返回上一层时恢复
        val currentFiles = ArrayList<FileModel>()
        // Only FileModel rows are saved, so other row types are not restored on back.
        binding.rv.models?.map {
            if (it is FileModel) {
                currentFiles.add(it)
            }
        }
        // The record holds the folder being left, not the one being entered.
        pathStack.addRecord(path, currentFiles, pos, offset)
        path = file
        binding.page.showLoading()
        binding.page.A()
        updateConfirmButton() //进入文件夹后操作完成按钮是否可点击
    }

    fun updateConfirmButton() {
        //是否在初始目录，则无法在此创建文件
        when (operation) {
            // For operation 6 or 7, confirming is disabled at the starting folder and enabled once
            // any folder has been entered; other operations leave the button as it is.
            6, 7 -> binding.btnOk.isEnabled = pathStack.hasRecords()
        }
    }

    override fun reload() {
        binding.page.showLoading()
        binding.page.A()
    }

    override fun onBackPressed(): Boolean {
        if (pathStack.hasRecords()) {
            // A null record falls through to the default back handling.
            val files = pathStack.popRecord()
            if (files != null) {
                path = files.path
                // Restores the saved rows directly rather than reloading, then scrolls back to the
                // saved position and offset.
                binding.rv.models = files.files
                (binding.rv.layoutManager as? LinearLayoutManager)
                    ?.scrollToPositionWithOffset(files.listPosition, files.listOffset)
                binding.page.showContent()


                val folders = (binding.pathBar.folderSelector as FolderSelector).folder.toCollection(ArrayList())
                // Drops the last path bar name, the counterpart of the append in enterFolder.
                val size = folders.lastIndex
                folders.removeAt(size)
                (binding.pathBar.folderSelector as FolderSelector).setFolder(folders.toTypedArray())
                binding.pathBar.scrollView.post(ScrollToEndRunnable(this, 2))
                updateConfirmButton() //返回上一层则标记操作完成按钮是否可点击
                if (arrayOf(1, 2).asList().contains(operation)) {
                    if (hostActivity is AlbumActivity && !pathStack.hasRecords()) {
                        binding.btnMkdir.visibility = View.GONE //相册页面在初始目录隐藏该按钮
                    }
                }
                return true
            }
        }
        return super.onBackPressed()
    }

    /**
     * Delivered on the main thread; only events with select set and a directory path that starts
     * with the current path (case-sensitive) are handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CreateDirEvent) {
        val file = event.dir
        if (event.select) {
            if (file.path.startsWith(path.path, false)) {
                // The new folder is appended before entering, so it is part of the saved record
                // and is still listed after going back.
                binding.rv.bindingAdapter.addModels(listOf(file))
                enterFolder(file)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters before the binding is cleared, so no later event reaches onMessageEvent
        // without a view.
        EventBus.getDefault().unregister(this)
        _binding = null
    }
}
