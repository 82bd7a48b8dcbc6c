/*
 * Packs many FileListFragment callbacks into one Function1, and the caseId fixed at construction
 * picks the branch that every invoke runs. Only cases 0 and 1 read p1: case 0 reads it as a
 * PageRefreshLayout and case 1 as a nullable task status. The other cases ignore it. Many branches
 * go through owner.binding, which must be non-null when they run, and invoke always returns Unit.
 */
package app.filebrowser

import android.os.Bundle
import android.view.animation.AnimationUtils
import app.files2.SortableFileFragment
import app.efs.EfsSettingFragment
import app.filebrowser.SearchFragment.Companion as CollectionUtils
import app.log.LogHelper.Companion.setupRefresh
import com.drake.brv.utils.bindingAdapter
import app.task.TaskManagerFragment
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.SpaceModel
import ui.Helpers

// Refresh and click callbacks of FileListFragment, selected by caseId
class FileBrowserClickHandler(private val owner: FileListFragment, private val caseId: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (caseId) {
            0 -> { val refreshLayout = p1 as PageRefreshLayout; refreshLayout.setupRefresh(FileListPageLoad(owner, refreshLayout)) }
            1 -> {
                // Status 0 sets the running icon and starts the animation only when none is
                // attached, so repeated 0s do not restart it. Status 1 and any other value, null
                // included, swap the icon and stop the animation.
                val status = p1 as Int?
                when (status) {
                    0 -> {
                        if (owner.binding!!.titleBar.icon.animation == null) {
                            owner.binding!!.titleBar.icon.setImageResource(R.drawable.ic_menu_task_run)
                            owner.binding!!.titleBar.icon.startAnimation(AnimationUtils.loadAnimation(owner.requireAppContext(), R.anim.circle_anim))
                        }
                    }
                    1 -> {
                        owner.binding!!.titleBar.icon.setImageResource(R.drawable.ic_menu_task_error)
                        owner.binding!!.titleBar.icon.clearAnimation()
                    }
                    else -> {
                        owner.binding!!.titleBar.icon.setImageResource(R.drawable.ic_menu_task)
                        owner.binding!!.titleBar.icon.clearAnimation()
                    }
                }
            }
            // Cases 2 and 3 differ only in the value passed with "TYPE" to Helpers.bundleWithInt:
            // 4 versus 8.
            2 -> { val bundle = Helpers.bundleWithInt(4, "TYPE"); val f = DirFilterFragment(); f.arguments = bundle; owner.navigator.navigate(f) }
            3 -> { val bundle = Helpers.bundleWithInt(8, "TYPE"); val f = DirFilterFragment(); f.arguments = bundle; owner.navigator.navigate(f) }
            // Cases 4, 5, 7 and 9 behave the same.
            4 -> { owner.showDetails() }
            5 -> owner.showDetails()
            6 -> owner.showCustomDialog(R.string.file_my_download_help_title, R.string.file_my_download_help_message)
            7 -> owner.showDetails()
            // In edit mode the fragment handles back itself; otherwise back goes to the host
            // activity.
            8 -> { if (owner.binding!!.recyclerView.bindingAdapter.isEditMode) owner.onBackPressed() else owner.hostActivity.onBackPressed() }
            9 -> owner.showDetails()
            // Does nothing unless the current path ends with ".efs".
            10 -> if (owner.path.path.endsWith(".efs")) owner.navigator.navigate(EfsSettingFragment().also { it.arguments = Bundle() })
            11 -> owner.onBackPressed()
            // The label text holds the selection state. If it equals the file_select_all string,
            // every item is checked and the label becomes file_select_nothing; otherwise every
            // item is unchecked and the label flips back.
            12 -> { if (owner.binding!!.titleBar.selectAllText.text == owner.getString(R.string.file_select_all)) { owner.binding!!.titleBar.selectAllText.setText(R.string.file_select_nothing); owner.binding!!.recyclerView.bindingAdapter.setAllChecked(true) } else { owner.binding!!.titleBar.selectAllText.setText(R.string.file_select_all); owner.binding!!.recyclerView.bindingAdapter.setAllChecked(false) } }
            13 -> owner.navigator.navigate(TaskManagerFragment().also { it.arguments = Bundle() })
            // Cases 14 to 16 and the default do nothing in edit mode; case 14 searches under the
            // current path using that path's own file_type.
            14 -> { val it = owner.binding!!; if (!it.recyclerView.bindingAdapter.isEditMode) { owner.trackEvent("event_file_search", null); val navigator = owner.hostActivity; val path: FileModel = owner.path; navigator.start(CollectionUtils.createFileFragment(path, path.file_type, 4)) } }
            15 -> { val it = owner.binding!!; if (!it.recyclerView.bindingAdapter.isEditMode) owner.binding!!.refreshLayout.h() }
            16 -> { val it = owner.binding!!; if (!it.recyclerView.bindingAdapter.isEditMode) { SortableFileFragment.showBottomDialog(owner, owner.fileType == 12, 2) } }
            else -> {
                val it = owner.binding!!
                if (!it.recyclerView.bindingAdapter.isEditMode) {
                    owner.trackEvent("event_file_search", null)
                    // Searches from the current space's root using the fragment's fileType, and
                    // does nothing when no space is selected.
                    if (owner.mMainViewModel.currentSpace() != null) {
                        val space: SpaceModel = owner.mMainViewModel.currentSpace()!!
                        val folder = FileModel(path = space.path)
                        owner.hostActivity.start(CollectionUtils.createFileFragment(folder, owner.fileType, 4))
                    }
                }
            }
        }
        return Unit
    }
}
