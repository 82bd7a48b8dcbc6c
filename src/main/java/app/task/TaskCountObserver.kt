/*
 * Turns one observed value into the status and count of one row on the task-category list. type
 * picks both how the value is read and which row is written: 0 wechat backup to position 4, 1
 * downloads to position 1, 2 uploads to position 0, 3 album backup to position 3, 4 SD backup to
 * position 5, any other value other tasks to position 2. Positions are those of the rows
 * TaskManagerFragment builds, so this class relies on that order and on the recycler's models
 * being set.
 */
package app.task

import com.dalmerix.cloud.bean.BackupTaskModel
import com.dalmerix.cloud.bean.McTaskModel
import com.dalmerix.cloud.bean.SdBackupTaskModel
import com.dalmerix.cloud.bean.TaskMangerModel
import com.dalmerix.cloud.bean.UdTaskModel
import com.tencent.mmkv.MMKV
import com.drake.brv.utils.models

// Updates the count and status of one task category row; type selects the category
class TaskCountObserver(
    private val fragment: TaskManagerFragment,
    private val type:Int
):Function1<Any?,Unit> {
    /**
     * The argument is cast to the type its branch expects, so an instance must only observe the
     * matching LiveData. A mismatched value throws when it is cast or read. Every branch ends with
     * notifyChange so the bound row redraws.
     */
    override fun invoke(it: Any?) {
        when(type){
            0->{
                val model= it as BackupTaskModel
                val models = fragment.binding!!.recycler.models
                // Position 4 holds the wechat row, which is added only under the weixinBackup
                // flag; this observer is registered under the same flag.
                val wechatModel = models?.get(4) as TaskMangerModel
                // Statuses 0, 1, 2 and 5 show the row as in progress with the files still to do,
                // e.g. total_files 120 and completed_files 45 give a count of 75. Status 3 shows
                // it as done with the stored finished total. Any other status leaves the row
                // unchanged.
                when(model.status){
                    1,0,2->{
                        wechatModel.setStatus(0)
                        wechatModel.setCount(model.total_files-model.completed_files)
                        wechatModel.notifyChange()
                    }
                    3->{
                        wechatModel.setStatus(3)
                        // The finished total comes from the MMKV store named by getCacheKey();
                        // decodeInt yields 0 when the key was never written.
                        wechatModel.count = MMKV.mmkvWithID(fragment.mainViewModel.getCacheKey()).decodeInt("wechat_finish_total")
                        wechatModel.notifyChange()
                    }
                    5->{
                        wechatModel.setStatus(0)
                        wechatModel.setCount(model.total_files-model.completed_files)
                        wechatModel.notifyChange()
                    }
                }
            }
            // Sorts downloads by status: 0 and 1 are running, 2 failed, 4 stopped. Other statuses
            // fall in no list but still count toward the total.
            1->{
                val downloadingList=arrayListOf<UdTaskModel>()
                val downloadErrList=arrayListOf<UdTaskModel>()
                val stopList=arrayListOf<UdTaskModel>()
                it as List<UdTaskModel>
                it.forEach{model ->
                    when(model.status){
                        0,1->{
                            downloadingList.add(model)
                        }
                        2->{
                            downloadErrList.add(model)
                        }
                        4->{
                            stopList.add(model)
                        }
                    }
                }
                val models = fragment.binding!!.recycler.models
                val downloadModel = models?.get(1) as TaskMangerModel
                // Precedence is running, then failed, then stopped. The count is always the size
                // of the whole list, not of the winning bucket: statuses [2, 4, 3] give status 2
                // with count 3.
                if (!downloadingList.isNullOrEmpty()){
                    downloadModel.setStatus(0)
                    downloadModel.setCount(it.size)
                    downloadModel.notifyChange()
                }else if (!downloadErrList.isNullOrEmpty()){
                    downloadModel.setStatus(2)
                    downloadModel.setCount(it.size)
                    downloadModel.notifyChange()
                }else if (!stopList.isNullOrEmpty()){
                    downloadModel.setStatus(4)
                    downloadModel.setCount(it.size)
                    downloadModel.notifyChange()
                }else{
                    // With nothing running, failed or stopped, including an empty list, the row
                    // shows status 3 with the size of downloadFallback if that holds anything.
                    // Otherwise it shows status 0 with count 0.
                    val value = fragment.viewModel.downloadFallback.value
                    if (!value.isNullOrEmpty()){
                        downloadModel.setStatus(3)
                        downloadModel.setCount(value.size)
                        downloadModel.notifyChange()
                    }else{
                        downloadModel.setStatus(0)
                        downloadModel.setCount(0)
                        downloadModel.notifyChange()
                    }
                }
            }
            // This applies the same ranking to upload tasks and the upload row at position 0, with
            // uploadFallback as the finished source.
            2->{
                val uploadingList=arrayListOf<UdTaskModel>()
                val uploadErrList=arrayListOf<UdTaskModel>()
                val stopList=arrayListOf<UdTaskModel>()
                it as List<UdTaskModel>
                it.forEach{model ->
                    when(model.status){
                        0,1->{
                            uploadingList.add(model)
                        }
                        2->{
                            uploadErrList.add(model)
                        }
                        4->{
                            stopList.add(model)
                        }
                    }
                }
                val models = fragment.binding!!.recycler.models
                val udModel = models?.get(0) as TaskMangerModel
                if (!uploadingList.isNullOrEmpty()){
                    udModel.setStatus(0)
                    udModel.setCount(it.size)
                    udModel.notifyChange()
                }else if (!uploadErrList.isNullOrEmpty()){
                    udModel.setStatus(2)
                    udModel.setCount(it.size)
                    udModel.notifyChange()
                }else if (!stopList.isNullOrEmpty()){
                    udModel.setStatus(4)
                    udModel.setCount(it.size)
                    udModel.notifyChange()
                }else{
                    val value = fragment.viewModel.uploadFallback.value
                    if (!value.isNullOrEmpty()){
                        udModel.setStatus(3)
                        udModel.setCount(value.size)
                        udModel.notifyChange()
                    }else{
                        udModel.setStatus(0)
                        udModel.setCount(0)
                        udModel.notifyChange()
                    }
                }
            }
            // Album backup uses the same status mapping as the wechat branch, with its own
            // finished-total key.
            3->{
                val model= it as BackupTaskModel
                val models = fragment.binding!!.recycler.models
                val albumModel = models?.get(3) as TaskMangerModel
                when(model.status){
                    1,0,2->{
                        albumModel.setStatus(0)
                        albumModel.setCount(model.total_files-model.completed_files)
                        albumModel.notifyChange()
                    }
                    3->{
                        albumModel.setStatus(3)
                        albumModel.count = MMKV.mmkvWithID(fragment.mainViewModel.getCacheKey()).decodeInt("backup_finish_total")
                        albumModel.notifyChange()
                    }
                    5->{
                        albumModel.setStatus(0)
                        albumModel.setCount(model.total_files-model.completed_files)
                        albumModel.notifyChange()
                    }
                }
            }
            // SD backup tasks have no failed bucket: statuses 1 and 2 count as running and 4 as
            // stopped. A list holding only statuses 0 or 3 falls through to the finished check.
            4->{
                val uploadingList=arrayListOf<SdBackupTaskModel>()
                val stopList=arrayListOf<SdBackupTaskModel>()
                it as List<SdBackupTaskModel>
                it.forEach{model ->
                    when(model.status){
                        1,2->{
                            uploadingList.add(model)
                        }
                        4->{
                            stopList.add(model)
                        }
                    }
                }
                val models = fragment.binding!!.recycler.models
                // Position 5 is where the SD row sits when the wechat row is also present.
                val udModel = models?.get(5) as TaskMangerModel
                if (!uploadingList.isNullOrEmpty()){
                    udModel.setStatus(0)
                    udModel.setCount(it.size)
                    udModel.notifyChange()
                }else if (!stopList.isNullOrEmpty()){
                    udModel.setStatus(4)
                    udModel.setCount(it.size)
                    udModel.notifyChange()
                }else{
                    // The finished count is the size of clearTasks, the list the finished tab of
                    // CancelAllTaskFragment shows.
                    val value = fragment.viewModel.clearTasks.value
                    if (!value.isNullOrEmpty()){
                        udModel.setStatus(3)
                        udModel.setCount(value.size)
                        udModel.notifyChange()
                    }else{
                        udModel.setStatus(0)
                        udModel.setCount(0)
                        udModel.notifyChange()
                    }
                }
            }
            else->{
                // Any other type handles McTaskModel lists for the "other" row at position 2, with
                // the same three-way ranking and otherFallback as the finished source.
                val uploadingList=arrayListOf<McTaskModel>()
                val uploadErrList=arrayListOf<McTaskModel>()
                val stopList=arrayListOf<McTaskModel>()
                it as List<McTaskModel>
                it.forEach{model ->
                    when(model.status){
                        0,1->{
                            uploadingList.add(model)
                        }
                        2->{
                            uploadErrList.add(model)
                        }
                        4->{
                            stopList.add(model)
                        }
                    }
                }
                val models = fragment.binding!!.recycler.models
                val otherModel = models?.get(2) as TaskMangerModel
                if (!uploadingList.isNullOrEmpty()){
                    otherModel.setStatus(0)
                    otherModel.setCount(it.size)
                    otherModel.notifyChange()
                }else if (!uploadErrList.isNullOrEmpty()){
                    otherModel.setStatus(2)
                    otherModel.setCount(it.size)
                    otherModel.notifyChange()
                }else if (!stopList.isNullOrEmpty()){
                    otherModel.setStatus(4)
                    otherModel.setCount(it.size)
                    otherModel.notifyChange()
                }else{
                    val value = fragment.viewModel.otherFallback.value
                    if (!value.isNullOrEmpty()){
                        otherModel.setStatus(3)
                        otherModel.setCount(value.size)
                        otherModel.notifyChange()
                    }else{
                        otherModel.setStatus(0)
                        otherModel.setCount(0)
                        otherModel.notifyChange()
                    }
                }
            }
        }

    }
}
