/*
 * Lets the user pick a folder. initView reads the "path", "opr" and "folder" arguments, fills the
 * title bar and path bar, and wires every button to FolderSelectAction ids. initData then shows
 * the breadcrumb labels. Back first leaves selection mode, then restores the previous folder from
 * pathHistory (its list, scroll position and breadcrumb), and only then falls through to the
 * superclass. All view access goes through binding!!, so these methods must run between
 * onCreateView and onDestroyView.
 */
package app.filebrowser

import app.filebrowser.PathBarListener as PathClickAction
import app.filebrowser.HorizontalScrollTask2 as PathBarRunnable
import app.filebrowser.ActionClickListener as FolderSelectAction
import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import app.files2.FileActionsFragment
import app.binding.FragmentPathSelectBinding
import app.mapping.RecordStack
import app.mime.setOnClickAction
import com.drake.brv.utils.bindingAdapter
import app.login.LambdaDispatcher2 as AdapterSetup
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.drake.brv.utils.setupBindingAdapter

/**
 * 目录选择页面
 */
class FolderSelectFragment3 : FileActionsFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; any binding!! outside that span throws
     * NullPointerException.
     */
    var binding: FragmentPathSelectBinding? = null

    /**
     * Only 4 and 8 change the title; any other value keeps the layout's own title.
     */
    var operation: Int = 0

    /**
     * Assigned in initView and replaced when back restores a history record; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var path: FileModel

    /** The folder shown, as the path bar sets it when a breadcrumb is tapped. */
    var initialPath: FileModel
        get() = path
        set(value) { path = value }

    /**
     * Counts only the ancestor names from "folder", before the current folder's name is appended.
     */
    var folderDepth = 0

    val pathHistory = RecordStack(1)

    /**
     * Example: a "folder" list of A and B with a path named C gives A, B, C here and a folderDepth
     * of 2.
     */
    val folderNames = arrayListOf<String>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPathSelectBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment holds no destroyed views.
        binding = null
    }

    override fun initView() {
        val content = binding!!.content
        StatusBarUtils.fitStatusBar(content)

        // requireArguments throws when the fragment has no arguments, and a missing "path" fails
        // the cast to a non-null FileModel.
        path = requireArguments().getSerializable("path") as FileModel
        operation = requireArguments().getInt("opr")

        val folders = requireArguments().getStringArrayList("folder") as ArrayList<String>
        folderDepth = folders.size
        folderNames.addAll(folders)
        folderNames.add(path.name)

        binding!!.btnMkdir.visibility = View.GONE

        binding!!.btnOk.isEnabled = false

        when (operation) {
            4 -> binding!!.titleBar.titleText.setText(R.string.file_select)
            8 -> binding!!.titleBar.titleText.setText(R.string.home_album_add_dir_title)
        }

        // Back and the done text share id 0, so they behave the same; ids 1, 2 and 3 go to more,
        // the action text and OK.
        binding!!.titleBar.backIcon.setOnClickAction(FolderSelectAction(this, 0))
        binding!!.titleBar.moreIcon.setOnClickAction(FolderSelectAction(this, 1))

        binding!!.titleBar.actionText.visibility = View.VISIBLE
        binding!!.titleBar.actionText.setText(R.string.btn_exit_login)
        binding!!.titleBar.actionText.setOnClickAction(FolderSelectAction(this, 2))
        // Cancel (tv_left, shown in select mode by SelectionChangeListener) acts as Back: select mode ends
        binding!!.titleBar.doneText.setOnClickAction(FolderSelectAction(this, 0))

        binding!!.pathBar.operateLayout.visibility = View.GONE
        binding!!.pathBar.folderSelector.setPathClickListener(PathClickAction(this, 2))
        binding!!.btnOk.setOnClickAction(FolderSelectAction(this, 3))

        val listView = binding!!.rv
        listView.linear()
        val decoration = SpaceItemDecoration(listView.context)
        decoration.startVisible = true
        decoration.endVisible = true
        decoration.setGridDivider(16)
        listView.addItemDecoration(decoration)
        // Rows are bound by AdapterSetup with id 27 and this fragment.
        listView.setup(AdapterSetup(27, this))
    }

    override fun initRefresh() {
        binding!!.page.r(true)
        val refreshLayout = binding!!.page
        // Loading runs through the same FolderSelectAction dispatcher as the buttons, here with id
        // 4.
        refreshLayout.onRefresh(FolderSelectAction(this, 4))
        refreshLayout.H()
    }

    override fun reload() {
        binding!!.page.H()
        binding!!.page.A()
    }

    override fun initData() {
        binding!!.pathBar.folderSelector.setFolder(folderNames.toTypedArray())

        // Posting the scroll delays it until the path bar has laid out the new labels.
        binding!!.pathBar.scrollView.post(PathBarRunnable(this, 2))
    }

    override fun onBackPressed(): Boolean {

        // The order matters: selection mode is left first, then one history step is undone, and
        // only then does Back leave the screen.
        if (binding!!.rv.bindingAdapter.isSelectMode) {
            // The ticks go first, while select mode still updates the title and OK; the last one ends select mode
            binding!!.rv.bindingAdapter.run { checkedAll(false); setSelectMode(false) }
            return true
        } else if (pathHistory.hasRecords()) {
            // 获取上一条历史记录
            val r = pathHistory.popRecord()
            if (r != null) {
                // 更新当前路径
                path = r.path

                // 直接恢复历史记录的文件列表和滚动位置
                binding!!.rv.models = r.files

                // 恢复滚动位置
                val layoutManager = binding!!.rv.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(r.listPosition, r.listOffset)
                }

                // 更新加载状态
                binding!!.page.E(false)

                // 更新路径栏
                val folder = binding!!.pathBar.folderSelector.folder
                val list = folder.toMutableList()

                // Drops the label of the folder being left; on an empty breadcrumb list this
                // throws IndexOutOfBoundsException.
                list.removeAt(list.lastIndex)

                binding!!.pathBar.folderSelector.setFolder(list.toTypedArray())
                // Uses runnable id 3, where initData uses id 2.
                binding!!.pathBar.scrollView.post(PathBarRunnable(this, 3))

                return true
            }
        }
        // Reached when not in selection mode and either no history is left or the pop returned
        // null.
        return super.onBackPressed()
    }

    /**
     * The ticked rows that mainViewModel.selected doesn't hold yet (matched by path, not identity): the title counts
     * them and OK adds them.
     */
    fun getUnselectedFiles(): ArrayList<FileModel> {
        // Each checked row is compared against the whole selected list. Example: with rows a and b
        // checked and a path equal to a's already selected, the result is b alone. The cast holds
        // because Kotlin's filter builds an ArrayList.
        return binding!!.rv.bindingAdapter.getCheckedModels<FileModel>()
            .filter { item ->
                val model = item as FileModel
                mainViewModel.selected.find { it.path == model.path } == null
            } as ArrayList<FileModel>
    }


    /** The operation the picker was opened for ("opr"), as its click handlers read it. */
    val mode get() = operation
    /**
     * Without this name, the property's getter would compile to getUnselectedFiles() and clash
     * with the function above on the JVM.
     */
    @get:JvmName("unselectedFilesOf")
    val unselectedFiles get() = getUnselectedFiles()

    /** The title bar's edit icon: enters or leaves edit (selection) mode. */
    fun onMenuClick() {
        binding!!.rv.bindingAdapter.toggle()
    }
}
