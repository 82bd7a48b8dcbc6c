/*
 * Handles taps on a breadcrumb path bar for several fragment screens, jumps to a letter in a tag
 * list, and passes a dialog's Back press on to its page. The kind given at construction picks
 * which fragment class the target is cast to, so kind and target must agree or the casts throw.
 * For breadcrumbs the bar's folder array is read as a run of fixed leading entries followed by one
 * entry per path-history record and a last entry for the current folder. A tap on a fixed entry
 * navigates to another screen. A tap on an earlier record restores that record's path, file list
 * and scroll position, then shortens the folder array to end at the tapped crumb.
 */
package app.filebrowser

import androidx.recyclerview.widget.LinearLayoutManager
import app.backup.MainFragment
import app.files2.BaseFragment
import androidx.recyclerview.widget.RecyclerView
import app.home.CategoryFragment
import app.home.ExternalFragment
import com.drake.brv.utils.bindingAdapter
import app.widget.IndexClickListener
import app.widget.StringCallback
import com.drake.brv.PageRefreshLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBackPressedListener
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.LetterTagsModel
import com.drake.brv.utils.models
import com.drake.brv.utils.setModels

/**
 * 路径栏点击监听器
 * 
 * 处理路径栏相关的点击事件，支持多个 Fragment 使用
 */
class PathBarListener(
    private val target: BaseFragment,
    /**
     * 监听器类型（必填），决定使用哪个 Fragment 的点击处理逻辑
     */
    private val kind: Int,
) :  StringCallback, IndexClickListener, OnBackPressedListener<CustomDialog> {

    /**
     * Whatever the kind, the target is cast to FileTagFragment; the list is scanned for the first
     * LetterTagsModel whose letter equals the tapped string, and a null model list or no match
     * gives -1 and no scroll.
     */
    override fun onResult(index: String) {
        val it =  (target as FileTagFragment)
        val binding = it.binding!!

        val indexToScroll = (binding.releasing as RecyclerView).models?.indexOfFirst { model ->
            (model as LetterTagsModel).letter == index
        } ?: -1
        if (indexToScroll != -1) {
            val layoutManager = (binding.releasing as RecyclerView).layoutManager as LinearLayoutManager
            // An offset of 0 puts the matched letter row at the top edge of the list.
            layoutManager.scrollToPositionWithOffset(indexToScroll, 0)
        }
    }

    /**
     * 路径栏点击事件回调
     * 根据 Fragment 类型执行不同的路径栏点击处理逻辑
     */
    override fun onClick(index: Int) {
        // Each branch casts the target to its kind's fragment class; kind 3 and any unlisted kind
        // reach the last branch, which expects an UploadFileFragment.
        when (this@PathBarListener.kind) {
        1 -> {
            val it = (target as FileListFragment)
            val binding = it.binding!!
            val pathStack = it.pathHistory
            // Taps are ignored while the list is in edit mode, and this check comes before the
            // event is tracked.
            if (binding.recyclerView.bindingAdapter.editMode) return

            it.trackEvent("event_file_route", null)
            
            /**
             * 计算实际路径索引
             * 
             * 路径组成：FolderSelector = [静态路径项] + [动态面包屑项]
             * - 静态路径项：folderDepth 个
             * - 动态面包屑项：records.size 个
             * 
             * 索引转换：
             * - 如果 index = folderDepth + records.size，说明点击的是最后一个面包屑，无需处理
             * - 如果 index < folderDepth，说明点击的是静态路径项，执行相应的导航逻辑
             * - 如果 index >= folderDepth，说明点击的是中间面包屑，需要计算 recordIndex = index - folderDepth
             */
            val itemSizeIncludePrefix = pathStack.records.size + it.folderDepth
            // Example: with folderDepth 2 and 3 records the bar holds indices 0 to 5; a tap on 5
            // is the current folder and returns here, a tap on 1 gives recordIndex -1, and a tap
            // on 3 gives recordIndex 1.
            if (index == itemSizeIncludePrefix) {		//点击的是自己
                println("xxx click itself ")
                return
            }
            
            // 检查是否是静态路径项
            val recordIndex = index - it.folderDepth
            if (recordIndex < 0) {
                // A negative recordIndex means one of the fixed leading entries; its label is
                // trimmed and compared as text against the two space names read from string
                // resources.
                val folder = binding.pathBar.folderSelector.folder[index]
                val folderName = folder.trim().toString()
                val publicSpaceText = it.getString(R.string.file_space_public)
                val externalMediaText = it.getString(R.string.file_space_external)

                if (folderName == publicSpaceText) {
                    // 点击"公共空间"，返回到 FolderSelectFragment2 或 MainFragment
                    if (it.findFragment(FolderSelectFragment2::class.java) != null) {
                        it.navigate(FolderSelectFragment2::class.java, false)
                    } else {
                        it.navigate(MainFragment::class.java, false)
                    }
                } else if (folderName == externalMediaText) {
                    // 点击外部空间，返回到 ExternalFragment 或 MainFragment
                    if (it.findFragment(ExternalFragment::class.java) != null) {
                        it.navigate(ExternalFragment::class.java, false)
                    } else {
                        it.navigate(MainFragment::class.java, false)
                    }
                } else {
                    // 其他静态项
                    it.navigate(FolderPickerFragment::class.java, false)
                }
                return
            }
            
            // 处理动态面包屑项
            val record = pathStack.removeRecordsFrom(recordIndex)
            if (record != null) {
				it.path = record.path
                binding.recyclerView.setModels(record.files)
                val layoutManager = binding.recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(record.listPosition, record.listOffset)
                }

                binding.refreshLayout.showContent()

                // 更新标题（如果需要）
                if (it.fileType == 0 || it.fileType == 13) {
                    binding.titleBar.titleText.text = it.path.name
                }

                // subList(0, index + 1) keeps the tapped crumb as the last entry; for example,
                // index 3 keeps entries 0 to 3 and drops every later one.
                val newPath = binding.pathBar.folderSelector.folder.toMutableList().subList(0, index + 1)
                binding.pathBar.folderSelector.folder = newPath.toTypedArray()
                // Posted to the scroll view, so the scroll runs in a later UI message, after the
                // bar has been given the shorter array.
                binding.pathBar.scrollView.post(ScrollToEndTask(it, 3))
            }
        }
        2 -> {
            // Uses the same index scheme as kind 1, but with no edit-mode check and no event
            // tracking, and the restored path is stored in initialPath.
            val it = (target as FolderSelectFragment3)
            val pathStack = it.pathHistory
            
            /**
             * 计算实际路径索引
             * 
             * 路径组成：FolderSelector = [静态路径项] + [动态面包屑项]
             * - 静态路径项：folderDepth 个
             * - 动态面包屑项：records.size 个
             * 
             * 索引转换：
             * - 如果 index = folderDepth + records.size，说明点击的是最后一个面包屑，无需处理
             * - 如果 index < folderDepth，说明点击的是静态路径项，执行相应的导航逻辑
             * - 如果 index >= folderDepth，说明点击的是中间面包屑，需要计算 recordIndex = index - folderDepth
             */
            val itemSizeIncludePrefix = pathStack.records.size + it.folderDepth
            if (index == itemSizeIncludePrefix) {		//点击的是自己
                println("xxx click itself ")
                return
            }
            
            // 检查是否是静态路径项
            val recordIndex = index - it.folderDepth
            if (recordIndex < 0) {
                val folderName = it.binding!!.pathBar.folderSelector.folder[index].trim().toString()
                val publicSpaceText = it.getString(R.string.file_space_public)
                val externalMediaText = it.getString(R.string.file_space_external)

                if (folderName == publicSpaceText) {
                    // 点击"公共空间"，返回到 FolderSelectFragment2 或 SpaceSelectFragment
                    if (it.findFragment(FolderSelectFragment2::class.java) != null) {
                        it.navigate(FolderSelectFragment2::class.java, false)
                    } else {
                        it.navigate(SpaceSelectFragment::class.java, false)
                    }
                } else if (folderName == externalMediaText) {
                    // 点击外部空间，返回到 SpaceSelectFragment
					it.navigate(SpaceSelectFragment::class.java, false)
                } else {
                    // 其他静态项
                    it.navigate(FolderPickerFragment::class.java, false)
                }
                return
            }
            
            // 处理动态面包屑项
            val record = pathStack.removeRecordsFrom(recordIndex)
            if (record != null) {
                it.initialPath = record.path

                val binding=it.binding!!

                binding.rv.models = record.files
                val layoutManager = binding.rv.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(record.listPosition, record.listOffset)
                }

                binding.page.showContent()

                val newPath = binding.pathBar.folderSelector.folder.toMutableList().subList(0, index + 1)
                binding.pathBar.folderSelector.folder = newPath.toTypedArray()
                binding.pathBar.scrollView.post(HorizontalScrollTask2(it, 0))
            }
        }
        4 -> {
            // Only the first crumb navigates, by handing Back to the activity; taps on other
            // indices only record the event.
            val it = (target as FolderPickerFragment)
            it.trackEvent("event_file_route", null)
            if (index == 0) {
                // 点击第一项时返回上一页
                it.requireActivity().onBackPressed()
            }
        }
        5 -> {
            // Uses the same scheme as kind 1, with initialDepth as the count of fixed entries and
            // pathStack as the history; the event is tracked before any index check, and there is
            // no edit-mode guard.
            val it = (target as FolderSelectFragment)
            it.trackEvent("event_file_route", null)
            val pathStack = it.pathStack
            
            /**
             * 计算实际路径索引
             * 
             * 路径组成：FolderSelector = [静态路径项] + [动态面包屑项]
             * - 静态路径项：initialDepth 个
             * - 动态面包屑项：records.size 个
             * 
             * 索引转换：
             * - 如果 index = initialDepth + records.size，说明点击的是最后一个面包屑，无需处理
             * - 如果 index < initialDepth，说明点击的是静态路径项，执行相应的导航逻辑
             * - 如果 index >= initialDepth，说明点击的是中间面包屑，需要计算 recordIndex = index - initialDepth
             */
            val itemSizeIncludePrefix = pathStack.records.size + it.initialDepth
            if (index == itemSizeIncludePrefix) {		//点击的是自己
                println("xxx click itself ")
                return
            }
            
            // 检查是否是静态路径项
            val recordIndex = index - it.initialDepth
            if (recordIndex < 0) {
                val folderName = it.binding!!.pathBar.folderSelector.folder[index].trim().toString()
                val publicSpaceText = it.getString(R.string.file_space_public)
                val externalMediaText = it.getString(R.string.file_space_external)

                if (folderName == publicSpaceText) {
                    // 点击"公共空间"，返回到 FolderSelectFragment2 或 SpaceSelectFragment
                    if (it.findFragment(FolderSelectFragment2::class.java) != null) {
                        it.navigate(FolderSelectFragment2::class.java, false)
                    } else {
                        it.navigate(SpaceSelectFragment::class.java, false)
                    }
                } else if (folderName == externalMediaText) {
                    // 点击外部空间，返回到 SpaceSelectFragment
					it.navigate(SpaceSelectFragment::class.java, false)
                } else {
                    // 其他静态项
                    it.navigate(FolderPickerFragment::class.java, false)
                }
                return
            }
            
            // 处理动态面包屑项
            val record = pathStack.removeRecordsFrom(recordIndex)
            if (record != null) {
                it.path = record.path

                val binding=it.binding!!

                binding.rv.models = record.files
                val layoutManager = binding.rv.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(record.listPosition, record.listOffset)
                }

                binding.page.showContent()

                val newPath = binding.pathBar.folderSelector.folder.toMutableList().subList(0, index + 1)
                binding.pathBar.folderSelector.folder = newPath.toTypedArray()
                binding.pathBar.scrollView.post(ScrollToEndRunnable(it, 1))

                // 更新确定按钮状态
                it.updateConfirmButton()
            }
        }
        6 -> {
            val it = (target as FolderSelectFragment2)
            it.trackEvent("event_file_route", null)
            // 点击第一项时，根据 mode 决定导航逻辑
            if (index == 0) {
                // Only index 0 navigates, and the event is recorded for every index; mode 10
                // returns to MainFragment and every other mode to SpaceSelectFragment.
                if (it.mode == 10) {
                    it.navigate(MainFragment::class.java, false)
                } else {
					it.navigate(SpaceSelectFragment::class.java, false)
                }
            }
        }
        else -> {
            // There are no fixed leading entries here: crumb indices map one to one onto
            // selectedItems' records, so index is passed straight to removeRecordsFrom.
            val it = (target as UploadFileFragment)
            val binding=it.binding!!
            // 面包屑导航项点击事件
            val pathStack = it.selectedItems
            // Same edit-mode guard as kind 1: taps are dropped before tracking while the list is
            // being edited.
            if (binding.recyclerView.bindingAdapter.editMode) return
            it.trackEvent("event_file_route", null)

            /**
             * 计算实际路径索引
             * 
             * 路径组成：FolderSelector = [动态面包屑项]
             * - 动态面包屑项：records.size 个
             * 
             * 索引转换：
             * - 如果 index = records.size，说明点击的是最后一个面包屑（当前路径），无需处理
             * - 否则说明点击的是中间面包屑
             */
            val curPathIndex2 = pathStack.records.size
            println("xxx curPathIndex2:$curPathIndex2 ")
            if (index == curPathIndex2) {		//点击的是自己，不处理
                return
            }

            val record = pathStack.removeRecordsFrom(index)
            println("xxx record:$record ")
            if (record != null) {
				it.selectedFolder = record.path
                binding.recyclerView.setModels(record.files)
                val layoutManager = binding.recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(record.listPosition, record.listOffset)
                }

                binding.refreshLayout.showContent()

                val list = binding.pathBar.folderSelector.folder.toMutableList()
                println("xxx list:$list")
                // Entries after the tapped crumb are cleared in place; for example, a list of 5
                // with index 1 clears entries 2 to 4 and keeps 2, and when index + 1 is at or past
                // the end nothing is removed.
                val listIndex = index + 1
                if (listIndex >= 0 && listIndex < list.size) {
                    list.subList(listIndex, list.size).clear()
                    println("xxx list2:$list")
                }

                binding.pathBar.folderSelector.folder = list.toTypedArray()
				binding.pathBar.scrollView.post(HorizontalScrollTask(it, 0))
            }
        }
        }
    }

    /**
     * The sheet's back is its page's Back (it leaves select mode, and the sheet closes with it): kind 3 the share
     * page's, every other kind a CategoryFragment's. The method always returns true.
     */
    override fun onBackPressed(dialog: CustomDialog): Boolean {
        // The cast follows kind alone, so a target of another class throws ClassCastException
        // before any Back handling.
        when (this@PathBarListener.kind) {
            3 -> {
                val it = (target as MyShareFragment)
                it.onBackPressed()
            }
            else -> {
                val it = (target as CategoryFragment)
                it.onBackPressed()
            }
        }
        return true

    }
}
