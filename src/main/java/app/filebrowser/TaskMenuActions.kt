/*
 * Reacts to the media browser's title-bar, refresh and task-state events by branching on kind.
 * Page loads run a load task on the given refresh layout, and task state codes swap the title-bar
 * icon and its spin animation. The other kinds open the directory filter, the task manager, the
 * sort dialog or the search page. Kind 4, the sort dialog and search do nothing while the list
 * adapter is in selection mode.
 */
package app.filebrowser

import android.os.Bundle
import android.view.animation.AnimationUtils
import ui.bundleWithInt
import app.filebrowser.SearchFragment.Companion as CollectionUtils
import app.files2.SortableFileFragment
import app.filebrowser.MediaPageLoad as FileLoadTask
import app.files2.ScopeCalls as FragmentHelper
import app.task.TaskManagerFragment
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel

// Menu, refresh and task state callbacks of MediaBrowseFragment; kind selects the action.
internal class TaskMenuActions(private val owner: MediaBrowseFragment, private val kind: Int) : Function1<Any?, Unit> {
	override fun invoke(arg: Any?) {
		when (kind) {
			0 -> {
				// arg must be the refresh layout; null fails at the !! below.
				val refreshLayout = arg as PageRefreshLayout?
				FragmentHelper.doOnLoad(refreshLayout!!, FileLoadTask(owner, refreshLayout, null))
			}
			1 -> {
				// 0: running, 1: failed, otherwise idle
				val errorCode = arg as Int?
				if (errorCode == null || errorCode != 0) {
					if (errorCode == null || errorCode != 1) {
						owner.binding!!.titleBar.icon.setImageResource(R.drawable.ic_menu_task)
						owner.binding!!.titleBar.icon.clearAnimation()
					} else {
						owner.binding!!.titleBar.icon.setImageResource(R.drawable.ic_menu_task_error)
						owner.binding!!.titleBar.icon.clearAnimation()
					}
				} else {
					// The icon starts spinning only if no animation is attached, so repeated 0
					// codes don't restart it; code 1 or any other code stops it.
					if (owner.binding!!.titleBar.icon.animation == null) {
						owner.binding!!.titleBar.icon.setImageResource(R.drawable.ic_menu_task_run)
						owner.binding!!.titleBar.icon.startAnimation(AnimationUtils.loadAnimation(owner.requireAppContext(), R.anim.circle_anim))
					}
				}
			}
			2 -> {
				// The bundle is built from 1 for video and 2 otherwise, with the key TYPE.
				val bundle = bundleWithInt(if (owner.isVideo) 1 else 2, "TYPE")
				val fragment = DirFilterFragment()
				fragment.arguments = bundle
				owner.navigator.navigate(fragment)
			}
			3 -> {
				val bundle = Bundle()
				val fragment = TaskManagerFragment()
				fragment.arguments = bundle
				owner.navigator.navigate(fragment)
			}
			4 -> {
				val adapter = owner.binding!!.rv.bindingAdapter
				// Ignored while items are being selected.
				if (!adapter.selectionMode) {
					owner.binding!!.pageRefresh.h()
				}
			}
			5 -> {
				val adapter = owner.binding!!.rv.bindingAdapter
				if (!adapter.selectionMode) {
					SortableFileFragment.showBottomDialog(owner, true, 2)
				}
			}
			else -> {
				val adapter = owner.binding!!.rv.bindingAdapter
				if (!adapter.selectionMode) {
					owner.trackEvent("event_file_search", null)
					// Without a system disk space, search opens nothing.
					if (owner.getMainViewModel().systemDiskSpace != null) {
						val dir = owner.getMainViewModel().systemDiskSpace!!
						val fm = FileModel(path = dir.path)
						// The search category is 1 for video and 3 otherwise.
						val cat = if (owner.isVideo) 1 else 3
						owner.hostActivity.start(CollectionUtils.newFragment(fm, cat, 4))
					}
				}
			}
		}
	}
}
