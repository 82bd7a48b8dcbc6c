/*
 * Shows a document upload page with five document-picker tabs in a ViewPager2, one per extension
 * filter, and a toolbar with path, confirm, back and select-all controls. onCreateView builds the
 * binding by hand, and the other methods read it through binding!!, so they may only run between
 * onCreateView and onDestroyView. The selection helpers act on the picker of the selected tab.
 * getFiles gathers checked files from every tab and sends them as one upload task.
 */
package app.filebrowser

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.account.StringArrayHolder
import app.pager.UploadPagerAdapter
import app.binding.FragmentUploadTabBinding
import app.files2.BaseFragment
import app.login.ObserverDelegate
import app.mime.ViewUtils
import app.pager.PageChangeCallback
import com.google.android.material.tabs.TabLayoutMediator as TabPagerMediator
import com.drake.brv.utils.bindingAdapter
import kotlin.collections.arrayListOf as toArrayList
import app.filebrowser.DocumentPickerFragment.Companion as UiHelpers
import app.ui.StatusBarUtils
import com.google.android.material.tabs.TabLayout
import com.dalmerix.cloud.R
import no.nordicsemi.android.ble.p as TaskRunnable
import com.drake.brv.utils.getBindingAdapter

class UploadTabFragment : BaseFragment() {
	/**
	 * Set in setupPager; its order matches the tab order, which the tab-position lookups rely on.
	 */
	lateinit var fragments: ArrayList<DocumentPickerFragment>
	var pageIndex = 0
	/**
	 * Non-null only while the view exists.
	 */
	var binding: FragmentUploadTabBinding? = null

	val pageChangeCallback = PageChangeCallback(3, this)

	override fun initData() {
		val mainViewModel = getMainViewModel()
		// The observation is tied to the fragment's lifecycle, not the view's.
		mainViewModel.profileState.observe(this, ObserverDelegate(17, FileActionClickHandler(this, 4)))
	}

	override fun initView() {
		StatusBarUtils.fitStatusBar(binding!!.content)
		binding!!.toolbarTitle.setText(R.string.file_upload_doc)

		ViewUtils.setOnClickAction(binding!!.rlPath, FileActionClickHandler(this, 0))

		ViewUtils.setOnClickAction(binding!!.btnOk, FileActionClickHandler(this, 1))

		ViewUtils.setOnClickAction(binding!!.icBack, FileActionClickHandler(this, 2))
		ViewUtils.setOnClickAction(binding!!.tvAll, FileActionClickHandler(this, 3))
	}

	override fun setupPager() {
		// 文件类型
		fragments = toArrayList(
			UiHelpers.newDocumentPicker(""),
			UiHelpers.newDocumentPicker(".doc"),
			UiHelpers.newDocumentPicker(".xls"),
			UiHelpers.newDocumentPicker(".ppt"),
			UiHelpers.newDocumentPicker(".pdf"))

		// 标题
		val tabs = requireAppContext().resources.getStringArray(R.array.doc_tabs)

		// 设置分页
		val statePagerAdapter = UploadPagerAdapter(this, fragments)
		binding!!.viewPager.adapter = statePagerAdapter
		// Keeps up to three pages on each side of the current one; from the first tab that covers
		// tabs two to four but not the fifth.
		binding!!.viewPager.offscreenPageLimit = 3
		// Swiping is off, so pages change only through the tabs.
		binding!!.viewPager.isUserInputEnabled = false
		binding!!.viewPager.registerOnPageChangeCallback(pageChangeCallback)
		val mediator = TabPagerMediator(binding!!.tabLayout, binding!!.viewPager, StringArrayHolder(tabs, 2))
		// attach must come after the adapter is set, since it builds the tabs from the adapter's
		// pages.
		mediator.attach()
		binding!!.tabLayout.post(TaskRunnable(10, this))
	}

	override fun setNavBarTransparent() {
		// 导航栏透明
		requireActivity().window.navigationBarColor = Color.TRANSPARENT
	}

	override fun setNavBarWhite() {
		// 白色导航栏
		requireActivity().window.navigationBarColor = requireAppContext().getColor(R.color.white)
	}

	fun getCheckedItems(): ArrayList<Any?> {
		// 选中的文档
		val position = binding!!.tabLayout.selectedTabPosition
		// The selected tab position indexes fragments directly, so it must be 0 to 4.
		val fragment = fragments[position]
		return fragment.binding!!.list.bindingAdapter
			.getCheckedModels<Any?>().toCollection(ArrayList())
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val view = inflater.inflate(R.layout.fragment_upload_tab, container, false)
		// id always holds the last looked-up id, so the exception below names the first missing
		// view; for example, a layout without btn_ok fails with that id's resource name.
		var id = R.id.arrow
		val arrow = view.findViewById<ImageView>(id)
		if (arrow != null) {
			id = R.id.bottom_bar
			val bottomBar = view.findViewById<RelativeLayout>(id)
			if (bottomBar != null) {
				id = R.id.btn_ok
				val btnOk = view.findViewById<AppCompatButton>(id)
				if (btnOk != null) {
					// The root is cast to ConstraintLayout, so the layout's root must be one, and
					// it fills two binding slots.
					val titleBar = view as ConstraintLayout
					id = R.id.ic_back
					val icBack = view.findViewById<ImageView>(id)
					if (icBack != null) {
						id = R.id.ll_tab
						val llTab = view.findViewById<LinearLayout>(id)
						if (llTab != null) {
							id = R.id.rl_path
							val rlPath = view.findViewById<RelativeLayout>(id)
							if (rlPath != null) {
								id = R.id.rl_title
								val rlTitle = view.findViewById<RelativeLayout>(id)
								if (rlTitle != null) {
									id = R.id.tabLayout
									val tabLayout = view.findViewById<TabLayout>(id)
									if (tabLayout != null) {
										id = R.id.toolbar_title
										val toolbarTitle = view.findViewById<TextView>(id)
										if (toolbarTitle != null) {
											id = R.id.tv_all
											val tvAll = view.findViewById<TextView>(id)
											if (tvAll != null) {
												id = R.id.tv_path_title
												val tvPathTitle = view.findViewById<TextView>(id)
												if (tvPathTitle != null) {
													id = R.id.tv_upload_path
													val tvUploadPath = view.findViewById<TextView>(id)
													if (tvUploadPath != null) {
														id = R.id.viewPager
														val viewPager = view.findViewById<ViewPager2>(id)
														if (viewPager != null) {
															binding = FragmentUploadTabBinding(titleBar, btnOk,
																titleBar, icBack, rlPath, tabLayout,
																toolbarTitle, tvAll, tvUploadPath, viewPager)
															return titleBar
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		val missingId = view.resources.getResourceName(id)
		throw NullPointerException("Missing required view with ID: " + missingId)
	}

	override fun onDestroyView() {
		super.onDestroyView()

		// Drops the view references; any binding!! call after this throws.
		binding = null
	}

	fun setSelectMode(value: Boolean) {
		// 全选或全不选
		val position = binding!!.tabLayout.selectedTabPosition
		val fragment = fragments[position]
		val select = fragment.binding!!.list.getBindingAdapter()
		// true checks every item of the current tab only; false clears them.
		select.checkedAll(value)
	}

	/**
	 * The upload button: the checked documents of every tab go to the chosen folder as one
	 * transfer-service upload task (task?opt=add, task_type 1), then the page closes.
	 */
	suspend fun getFiles() {
		// Unlike getCheckedItems, this covers every tab; a page whose view isn't created has a
		// null binding and adds no paths.
		val paths = fragments.filterIsInstance<DocumentPickerFragment>().flatMap { page ->
			page.binding?.recyclerView?.bindingAdapter?.getCheckedModels<com.dalmerix.cloud.bean.FileModel>().orEmpty().map { it.path }
		}
		// With nothing checked, no request is sent, no toast shows and the page stays open.
		if (paths.isEmpty()) return
		// Null when no folder is chosen, and then passed on as is.
		val target = mainViewModel.selectedFile.value?.path
		// The request runs on the IO dispatcher. The toast and the close run after it returns,
		// back on the caller's context, and an exception from the call skips both.
		kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
			app.files2.deviceCall<Unit>(app.net.http.ServerConfig.addTaskUrl()) { builder: app.fade.RequestBuilder ->
				app.mime.ViewUtils.setJsonBody(builder, Pair("task_type", 1), Pair("des_path", target), Pair("task_list", paths))
			}
		}
		app.log.LogHelper.showToastRes(R.string.task_add_done)
		hostActivity.onBackPressed()
	}
}
