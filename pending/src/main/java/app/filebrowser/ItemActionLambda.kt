/*
 * One function object serves as several list callbacks for a media picker fragment, with
 * lambdaType choosing which. Type 3 registers the row layouts and wires clicks to new instances of
 * this class with types 0, 1 and 2. Types 0 and 1 toggle the checked state of a file or a whole
 * date group, refresh the upload button and push the selection into the view model on the IO
 * dispatcher. Type 2 opens a preview screen. Any other type sets one row's checked state by
 * position and returns whether a file row was found there.
 */
package app.filebrowser

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.TimeHeaderModel
import com.dalmerix.cloud.ui.image.ImagePagerActivity
import com.dalmerix.cloud.ui.video.VideoPlayActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.cache.ImageCacheEntryImpl
import app.holder.GlideRequestHolder
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.getBindingAdapter

class ItemActionLambda(private val owner: MediaPickerFragment, private val lambdaType: Int) :
     (Any?, Any?) -> Any? {
    /**
     * p1 and p2 are cast differently in each branch, so a caller must pass the argument kinds the
     * chosen type expects or a ClassCastException is thrown; every branch but the last returns
     * Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        when(lambdaType) {
            0 -> { //文件复选框
                p1 as ItemHolder
                p1.getModel<FileModel>().let {
                    it.checked = !it.checked
                    // notifyChange lets the bound row redraw the flipped checked state.
                    it.notifyChange()

                    //上传按钮状态
                    owner.updateUploadButton()

                    // The view model work runs off the main thread, happens only while
                    // owner.isPicker() is true, and needs selectedFilesLive.value to be non-null
                    // by then.
                    owner.lifecycleScope.launch(Dispatchers.IO) {
                        if (owner.isPicker()) {
                            owner.viewModel.updateSelectedUnCaredFileList(owner.selectedFilesLive.value!!.files)

                            owner.viewModel.updateFileInfo(owner.selectedFilesLive.value!!)

                            owner.viewModel.startGetUnFinishMedia(true) //本地补全任务
                        }
                    }
                }
                Unit
            }
            1 -> { //启动时间复选框
                p1 as ItemHolder
                p1.getModel<TimeHeaderModel>().let{
                    // The header flag is inverted first and then copied to every file under that
                    // date: with all false and two of three files checked, all becomes true and
                    // only the unchecked file is changed.
                    it.all = !it.all
                    it.notifyChange() //全选框状态

                    //改变所有子选择框状态
                    owner.getFilesByLabel(it.date)?.apply {
                        // A null or empty group does nothing, not even a button refresh.
                        if (isNotEmpty()) {
                            // Only rows whose state differs are changed and notified, and rows
                            // that are not FileModel are skipped.
                            forEach { file ->
                                (file as? FileModel)?.let { f ->
                                    if (f.checked != it.all) {
                                        f.checked = it.all
                                        f.notifyChange()
                                    }
                                }
                            }

                            //上传按钮状态
                            owner.updateUploadButton()

                            owner.lifecycleScope.launch(Dispatchers.IO) {
                                if (owner.isPicker()) {
                                    owner.viewModel.updateSelectedUnCaredFileList(owner.selectedFilesLive.value!!.files)

                                    owner.viewModel.updateFileInfo(owner.selectedFilesLive.value!!)

                                    owner.viewModel.startGetUnFinishMedia(true) //本地补全任务

                                } else {
                                    owner.viewModel.updateSelectedUnCaredFileList(owner.selectedFilesLive.value!!.files)

                                    owner.viewModel.updateFileInfo(owner.selectedFilesLive.value!!)

                                    owner.viewModel.startGetUnFinishMedia(true) //本地补全任务
                                }
                            }
                        }
                    }

                }
                Unit
            }
            2 -> { // 启动文件预览
                val model = owner.selectedFilesLive
                p1 as ItemHolder
                p1.getModel<FileModel>().let {
                    if (it.file_type == 1) { //视频
                        val files = model.value!!.files
                        // The start index comes from the selected-file list, so a file missing
                        // from that list gives -1.
                        val pos = files.indexOf(it)
                        // When this check passes, an active current entry of the
                        // GlideRequestHolder is released before the video screen opens.
                        if (com.lzx.starrysky.StarrySky.with().b()) {
                            val holder = com.lzx.starrysky.StarrySky.with().h as GlideRequestHolder
                            val target = holder.currentEntry()
                            if (target != null && (target as ImageCacheEntryImpl).isActive()) {
                                val current = holder.currentEntry()
                                if (current != null) {
                                    (current as ImageCacheEntryImpl).release()
                                }
                            }
                        }

                        // The preview screen receives the whole list through
                        // mainViewModel.allSpaces and only the start index and a preview flag
                        // through the intent.
                        owner.mainViewModel.allSpaces = files


                        val intent = Intent(owner.requireAppContext(), VideoPlayActivity::class.java)
                        intent.putExtra("index", pos)
                        intent.putExtra("preview", true)

                        owner.startActivity(intent)
                    } else {
                        val files = model.value!!.files
                        val pos = files.indexOf(it)
                        owner.mainViewModel.allSpaces = files

                        val i = Intent(owner.requireAppContext(), ImagePagerActivity::class.java)
                        i.putExtra("index", pos)
                        i.putExtra("preview", true)
                        owner.startActivity(i)
                    }

                }
                Unit
            }
            3 -> {
                // Runs as the list setup block: p1 is the adapter being configured and p2 the
                // RecyclerView, which is not used further.
                p1 as RecyclerSetupScope
                    p2 as RecyclerView
                p1.addType<TimeHeaderModel>(R.layout.item_time)
                p1.addType<FileModel>(R.layout.item_media_file)
                p1.setCheckableType(R.layout.item_media_file)
                // The checkbox and its surrounding area both go to type 0, so either toggles the
                // file, while a tap on the row itself goes to type 2 and opens the preview.
                p1.onClick(
                    intArrayOf(
                        R.id.cb_file,
                        R.id.rl_check
                    ),
                    ItemActionLambda(owner, 0) //选择文件
                )
                p1.onViewClick(
                    R.id.tv_all,
                    ItemActionLambda(owner, 1) //选择时间
                )
                p1.onClick(
                    intArrayOf(
                        R.id.item
                    ),
                    ItemActionLambda(owner, 2) //选择文件预览
                )
                Unit
            }
            else -> {
                p1 as Int
                p2 as Boolean

                (owner.binding!!.rightLayout.bindingAdapter.models?.getOrNull(p1) as? FileModel)?.let {
                    if (it.checked != p2) {
                        it.checked = p2
                        it.notifyChange()
                    }
                    true
                } ?: false
            }
        }

}
