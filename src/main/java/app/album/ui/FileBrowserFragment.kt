/*
 * Shows one folder's files in a two-column grid, under a title bar and a path bar that lists the
 * folder names from the opened folder down to the current one. Entering a folder pushes the
 * current folder, its loaded rows and its scroll position onto history and then reloads the page
 * for the new folder. Back, or a tap on a path bar segment, restores a saved record and its scroll
 * position without reloading. Selection mode lives in the binding adapter's toggle state, with a
 * drag-select touch helper layered on the list. EventBus subscriptions, registered in initData and
 * dropped in onDestroyView, keep rows in step with folder creation, favorites and renames.
 */
package app.album.ui

import com.drake.brv.utils.setup

import com.drake.brv.utils.models

import com.drake.brv.utils.bindingAdapter

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.FolderPathListener
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.FileModel
import app.binding.FragmentFileBinding
import app.mime.setOnClickAction
import app.mime.getFileName
import app.serializer.CreateDirEvent
import app.serializer.FileRenameEvent
import app.serializer.GalleyFavoriteEvent
import app.files2.FileActionsFragment
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.mapping.RecordStack

import app.widget.DragSelectHelper
import com.drake.brv.utils.grid
import com.drake.brv.utils.getBindingAdapter
import app.mime.onClick
import app.filebrowser.editMode
import app.filebrowser.selectedItems
import app.login.ClickDispatcher

/**
 * 文件浏览页.
 */
class FileBrowserFragment() : FileActionsFragment() {
	lateinit var binding: FragmentFileBinding
	var dragSelector: DragSelectHelper? = null

	/**
	 * Holds only the opened folder's name. Names added later go straight to the folder selector,
	 * not to this list.
	 */
	val pathStack = ArrayList<String>()
	lateinit var currentPath: FileModel
	val history: RecordStack

	init {
		history = RecordStack(1)
	}

	override fun getSelectedFiles(): List<FileModel> {
		// The rows the adapter currently has checked, in the adapter's own order.
		return binding.rv.bindingAdapter.getCheckedModels()
	}

	override fun initData() {
		EventBus.getDefault().register(this)
		binding.page.r(true)
		binding.page.onRefresh(GalleryLambda(this, 0)::invoke)
		binding.page.showLoading()
	}

	override fun initView() {
		StatusBarUtils.fitStatusBar(binding.content)
		// The argument "path" must be present: the non-null assertion throws if the fragment was
		// started without it.
		this.currentPath = requireArguments().getParcelable("path")!!
		binding.titleBar.titleText.setText(this.currentPath.name)
		binding.titleBar.backButton.onClick {
			finish()
		}
		binding.titleBar.cancelText.onClick { v ->
			setEditable(!isEditable)
		}
		binding.titleBar.selectAllText.setOnClickListener { v -> toggleAllSelect() }
		binding.titleBar.ivTask.setImageResource(R.drawable.ic_menu_add)
		binding.titleBar.rightAction.setVisibility(View.VISIBLE)
		binding.titleBar.ivTask.setOnClickAction(GalleryLambda(this, 4))
		binding.titleBar.ivRight.setVisibility(View.VISIBLE)
		binding.titleBar.ivRight.setImageResource(R.drawable.ic_menu_filter)
		binding.titleBar.ivRight.setOnClickAction(GalleryLambda(this, 5))
		binding.pathBar.operateLayout.setVisibility(View.GONE)
		// This first segment has no history record. From here on, the path bar keeps exactly one
		// more name than history has records, which backToFolder and onBackPressed rely on when
		// trimming names.
		this.pathStack.add(this.currentPath.name)
		binding.pathBar.folderSelector.setFolder(this.pathStack.toTypedArray<String>())
		// Posted, so the scroll runs after the new segments are laid out and the deepest folder
		// ends up in view.
		binding.pathBar.scrollView.post(Runnable { binding.pathBar.scrollView.fullScroll(View.FOCUS_RIGHT) })
		binding.pathBar.folderSelector.setPathClickListener(FolderPathListener(25, this))
		val recyclerView = binding.rv
		recyclerView.grid(2)
		val gridDecoration = SpaceItemDecoration(recyclerView.context)
		gridDecoration.includeVisible = true
		gridDecoration.spanCount = 2
		gridDecoration.setSpace(16)
		recyclerView.addItemDecoration(gridDecoration)
		val listDecoration = SpaceItemDecoration(recyclerView.context)
		listDecoration.spanCount = 1
		listDecoration.setSpace(10)
		recyclerView.addItemDecoration(listDecoration)
		// Setup comes before the drag selector, which reads the adapter's selection through the
		// handlers it is given.
		recyclerView.setup(FileListHandler(this, 1)::invoke)
		this.setupDragSelector(true)
	}

	/** The folder shown: the page load and the upload target read it under this name. */
	val path get() = currentPath

	/** The order each page is asked in (sort_type; 1 as the file lists start). */
	var sortType = 1

	fun updateSelectionText(allSelected: Boolean) = updateSelectionTitle(allSelected)

	fun setupAdapter(longPressEnabled: Boolean) = setupDragSelector(longPressEnabled)

	/** Runs [callback] with whether storage access is granted (upload from the phone). */
	fun dispatch(callback: (Boolean) -> Any?) = checkStoragePermission(callback)

	/** The title bar's back button: leaves the browser. */
	fun finish() = navigateBack()

	/** Selection mode of the list (the title bar's manage action). */
	val isEditable get() = binding.rv.bindingAdapter.toggleMode

	/** Cancel (tv_left, shown in select mode by FileSelectionListener) leaves it with no ticks, as Back does. */
	fun setEditable(editable: Boolean) = binding.rv.bindingAdapter.run { toggle(editable); checkedAll(false) }

	/** The title bar's select-all text: checks every row, or none when all are checked. */
	fun toggleAllSelect() = ClickDispatcher(27, this).onClick(binding.titleBar.selectAllText)

	/**
	 * A path bar segment: back to that folder's record (segment 0 is the folder the browser
	 * opened with); the last segment is the current folder. Not while selecting.
	 */
	fun backToFolder(index: Int) {
		// An index equal to the record count is the current folder's own segment, so nothing
		// changes. For example, with path bar [A, B, C] and two records, index 2 returns here.
		if (binding.rv.bindingAdapter.toggleMode || index >= history.records.size) return
		// The record for segment index is the one restored. For example, tapping A in [A, B, C]
		// restores A's saved rows and trims the bar to [A].
		val record = history.removeRecordsFrom(index) ?: return
		currentPath = record.path
		binding.rv.models = record.files
		(binding.rv.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(record.listPosition, record.listOffset)
		binding.page.showContent()
		binding.titleBar.titleText.setText(currentPath.name)
		val folders = binding.pathBar.folderSelector.getFolder().toMutableList()
		binding.pathBar.folderSelector.setFolder(folders.subList(0, index + 1).toTypedArray())
		binding.pathBar.scrollView.post(Runnable { binding.pathBar.scrollView.fullScroll(View.FOCUS_RIGHT) })
	}

	fun enterFolder(model: FileModel) {
		val folders = binding.pathBar.folderSelector.getFolder().toMutableList()
		folders.add(model.name)
		binding.pathBar.folderSelector.setFolder(folders.toTypedArray<String>())
		binding.pathBar.scrollView.post(Runnable { binding.pathBar.scrollView.fullScroll(View.FOCUS_RIGHT) })
		val files = ArrayList<FileModel>()
		// map is used only for its side effect: only FileModel rows are copied into the record, so
		// other model types are dropped from the saved snapshot.
		binding.rv.models?.map { i ->
			if (i is FileModel) {
				files.add(i)
			}
		}
		// 记录当前目录第一个可见项的位置和偏移, 返回时恢复
		val firstView = binding.rv.layoutManager?.getChildAt(0)
		// When no item is laid out, getChildAt returns null and the folder is recorded
		// as position 0, offset 0.
		var offset = 0
		val position: Int
		if (firstView != null) {
			offset = firstView.top
			position = binding.rv.layoutManager!!.getPosition(firstView)
		} else {
			position = 0
		}
		// The record is taken while currentPath is still the folder being left, so it holds that
		// folder's rows and scroll position.
		history.addRecord(currentPath, files, position, offset)
		currentPath = model
		binding.titleBar.titleText.setText(currentPath.name)
		binding.page.showLoading()
		// The reload lists the new folder because currentPath was switched above.
		binding.page.refresh()
	}

	fun setupDragSelector(longPressEnabled: Boolean) {
		// The old helper is detached and its drag cancelled first, so two helpers never intercept
		// the same touches.
		dragSelector?.let { selector ->
			binding.rv.removeOnItemTouchListener(selector)
			selector.cancelDrag()
		}
		dragSelector = DragSelectHelper(
			binding.rv,
			longPressEnabled,
			FileListHandler(this, 0)::invoke,
			FilePageStateAction(this, 0)::invoke,
			FilePageStateAction(this, 1)::invoke
		)
		binding.rv.addOnItemTouchListener(dragSelector as RecyclerView.OnItemTouchListener)
	}

	fun updateSelectionTitle(allSelected: Boolean) {
		// The title is replaced by the count of selected items, for example "3" when three rows
		// are ticked.
		binding.titleBar.titleText.setText(getString(
			R.string.file_selected_title, binding.rv.bindingAdapter.selectedItems.size.toString()))
		val res: Int
		// With every row selected, the select-all text offers to clear the selection; otherwise it
		// offers to select all.
		if (allSelected) {
			res = R.string.file_select_nothing
		} else {
			res = R.string.file_select_all

		}
		binding.titleBar.selectAllText.setText(res)
		updateMenuVisibility(15)
	}

	override fun onBackPressed(): Boolean {
		val recyclerView= binding.rv
		val models = recyclerView.getBindingAdapter()
		//选择模式下先退出选择
		val needSelection = models.editMode
		// Back only leaves selection mode here, clearing all ticks, and is consumed without
		// changing folder.
		if (needSelection) {
			models.toggleEditMode()
			models.setEditable(false)
			models.checkedAll(false)
			return true
		}
		//之前的目录
		if (history.hasRecords()) {
			val previousPathInfo = history.popRecord()
			if (previousPathInfo != null) {
				// The position and offset are read through the named properties below rather than
				// from the destructuring.
				val (previousPath, items, _, _) = previousPathInfo
				currentPath = previousPath
				recyclerView.models = items
				val reverseLayout = recyclerView.layoutManager
				if (reverseLayout is LinearLayoutManager) {
					reverseLayout.scrollToPositionWithOffset(previousPathInfo.listPosition, previousPathInfo.listOffset)
				}
				binding.page.showContent()
				binding.titleBar.titleText.setText(currentPath.name)
				//路径设置
				val folders = binding.pathBar.folderSelector.getFolder().toMutableList()
				// Drops the current folder's name to match the popped record; the bar keeps the
				// one-more-name invariant.
				folders.removeAt(folders.lastIndex)
				binding.pathBar.folderSelector.setFolder(folders.toTypedArray())
				binding.pathBar.scrollView.post(Runnable { binding.pathBar.scrollView.fullScroll(View.FOCUS_RIGHT) })
				return true
			}
		}
		// With no records left, the browser is at its opened folder and Back falls through to the
		// parent class.
		return super.onBackPressed()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		binding = FragmentFileBinding.inflate(inflater, container)
		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// The helper is cancelled and released with the view, since it holds a reference to this
		// view's RecyclerView.
		dragSelector?.cancelDrag()
		dragSelector = null
		EventBus.getDefault().unregister(this)
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMessageEvent(event: CreateDirEvent) {
		val model = event.dir
		// Only folders whose path starts with the current folder's path, compared
		// case-sensitively, are added. Any other folder is ignored.
		if (!model.path.startsWith(currentPath.path, false)) return
		binding.rv.bindingAdapter.addModels(listOf(model))
		// The new row is added to the list before entering the folder, so the history snapshot
		// taken by enterFolder already contains it.
		enterFolder(model)
	}

	override fun reload() {
		binding.page.showLoading()
		binding.page.refresh()
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMessageEvent(event: GalleyFavoriteEvent) {
		val models = binding.rv.bindingAdapter.modelList?.filterIsInstance<FileModel>()
		event.paths.map { p ->
			val fileModel = models?.find { i ->
				i.path == p
			}
			if (fileModel != null) {
				// Favorite state is stored as 1 or 0. notifyChange then lets the bound row redraw
				// without reloading the list.
				fileModel.is_favorites = if (event.add) 1 else 0
				fileModel.notifyChange()
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMessageEvent(event: FileRenameEvent) {
		val path = event.desPath
		val usedPath = event.originalPath
		// Only AlbumFileModel rows are searched. A renamed file that is not shown here is ignored.
		val models = binding.rv.bindingAdapter.modelList?.filterIsInstance<AlbumFileModel>()
		val model = models?.find { i ->
			i.path == usedPath
		}
		if (usedPath == model?.path) {
			model?.let {
				// The display name is taken from the new path, so the name and the path stay
				// consistent.
				it.name = getFileName(path)
				it.path = path
				it.notifyChange()
			}
		}

	}
}
