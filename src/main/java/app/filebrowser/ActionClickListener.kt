/*
 * Runs one callback for FolderSelectFragment3, chosen by the type code fixed at construction: 0
 * goes back through the host activity, 1 opens the menu, 2 cycles the title-bar action, 3 submits
 * the current selection, and any other code attaches a refresh job to a PageRefreshLayout. Types 0
 * to 3 cast the argument to View and the rest cast it to PageRefreshLayout, so a wrong argument
 * throws ClassCastException. All state is read from and written to the owner's binding and its
 * list adapter's check state.
 */
package app.filebrowser

import android.view.View
import app.filebrowser.FolderSelectJob as FileActionCoroutine
import app.files2.BaseFragment
import app.log.LogHelper
import app.login.ActionRunner
import app.filebrowser.FolderSelectJob as CloudTaskCoroutine
import app.login.LoginFragment
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.SrcPathModel
import com.drake.brv.utils.bindingAdapter
import app.log.LogHelper.Companion.attachRefreshFragment
import app.log.LogHelper.Companion.setupRefresh

/**
 * 点击事件与下拉刷新处理
 */
class ActionClickListener(
    val owner: FolderSelectFragment3,
    val type: Int,
) : Function1<Any?, Unit> {
    override fun invoke(obj: Any?) {
        when (type) {
            0 -> {
                val view = obj as View
                with(owner) {
                    hostActivity.onBackPressed()
                }
            }

            1 -> {
                val view = obj as View
                with(owner) {
                    onMenuClick()
                }
            }

            2 -> {
                val view = obj as View
                with(owner) {
                    // The action label also acts as state: its current text decides whether this
                    // tap logs out, checks every row or clears every check, and each branch sets
                    // the label for the next tap.
                    if (binding!!.titleBar.actionText.text == getString(R.string.btn_exit_login)) {
                        openFragment(LoginFragment::class.java, true)
                    } else if (binding!!.titleBar.actionText.text == getString(R.string.file_select_all)) {
                        binding!!.titleBar.actionText.setText(R.string.file_select_nothing)
                        // Toggle mode is switched on only when it is off, because toggle() flips
                        // it and a second call would turn it off again before checkedAll runs.
                        if (!binding!!.rv.bindingAdapter.toggleMode) {
                            binding!!.rv.bindingAdapter.toggle()
                        }
                        binding!!.rv.bindingAdapter.checkedAll(true)
                    } else {
                        binding!!.titleBar.actionText.setText(R.string.file_select_all)
                        binding!!.rv.bindingAdapter.checkedAll(false)
                    }
                }
            }

            3 -> {
                val view = obj as View
                with(owner) {
                    if (mode == 4) {
                        // Mode 4 maps each checked FileModel to a SrcPathModel of path and
                        // directory flag; for example, three checked rows give a three-element
                        // fileList, which is passed along with the raw checked list.
                        val checkedList = binding!!.rv.bindingAdapter.getCheckedModels<Any>()
                        val len = checkedList.size
                        val fileList = ArrayList<SrcPathModel>()
                        var i = 0
                        while (i < len) {
                            val model = checkedList[i] as FileModel
                            fileList.add(SrcPathModel(model.path, model.is_dir))
                            i++
                        }
                        this.attachRefreshFragment(null, FileActionCoroutine(checkedList, this, fileList, null, 4))
                    } else if (mode == 8) {
                        val selectedItem = unselectedFiles
                        // More than 300 items are refused with a toast, and exactly 300 still goes
                        // ahead.
                        if (selectedItem.size > 300) {
                            LogHelper.showToastRes(R.string.home_album_add_too_many_tip)
                        } else {
                            val selectedPaths = selectedItem.map { it.path }

                            // 获取现有的相册、文件路径数据，跟用户选择的数据一起进行前缀检测
                            val albumPaths = mainViewModel.albumList.map { it.path }
                            if (selectedPaths.isNotEmpty()) {
                                for (selectedPath in selectedPaths) {
                                    if (albumPaths.isEmpty()) continue
                                    // A clash is an identical path or a path under an existing
                                    // album: "/a/b" matches album "/a", but "/ab" does not because
                                    // of the added slash. The first clash opens the merge
                                    // confirmation and returns, so the job below is not started.
                                    for (existingPath in albumPaths) {
                                        // 1. 路径相同
                                        // 2. 已选的是旧相册数据的子文件夹
                                        if (selectedPath == existingPath || selectedPath.startsWith(existingPath + "/")) {
                                            BaseFragment.showConfirmDialog(this, R.string.home_album_merge_tip, ActionRunner(27, this), 8)
                                            return
                                        }
                                    }
                                }
                            }
                            // This is reached when nothing overlaps, which includes having no
                            // albums at all.
                            this.attachRefreshFragment(null, CloudTaskCoroutine(this, selectedPaths, null, 25))
                        }
                    }
                }
            }

            else -> {
                val layout = obj as PageRefreshLayout
                with(owner) {
                    layout.setupRefresh(block = FileActionCoroutine(this, layout, null, 5))
                }
            }
        }
    }
}
