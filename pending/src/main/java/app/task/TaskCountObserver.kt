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
    override fun invoke(it: Any?) {
        when(type){
            0->{
                val model= it as BackupTaskModel
                val models = fragment.binding!!.recycler.models
                val wechatModel = models?.get(4) as TaskMangerModel
                when(model.status){
                    1,0,2->{
                        wechatModel.status = 0
                        wechatModel.count = model.total_files-model.completed_files
                        wechatModel.notifyChange()
                    }
                    3->{
                        wechatModel.status = 3
                        wechatModel.count = MMKV.mmkvWithID(fragment.mainViewModel.getCacheKey()).decodeInt("wechat_finish_total")
                        wechatModel.notifyChange()
                    }
                    5->{
                        wechatModel.status = 0
                        wechatModel.count = model.total_files-model.completed_files
                        wechatModel.notifyChange()
                    }
                }
            }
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
                if (!downloadingList.isNullOrEmpty()){
                    downloadModel.status = 0
                    downloadModel.count = it.size
                    downloadModel.notifyChange()
                }else if (!downloadErrList.isNullOrEmpty()){
                    downloadModel.status = 2
                    downloadModel.count = it.size
                    downloadModel.notifyChange()
                }else if (!stopList.isNullOrEmpty()){
                    downloadModel.status = 4
                    downloadModel.count = it.size
                    downloadModel.notifyChange()
                }else{
                    val value = fragment.viewModel.downloadFallback.value
                    if (!value.isNullOrEmpty()){
                        downloadModel.status = 3
                        downloadModel.count = value.size
                        downloadModel.notifyChange()
                    }else{
                        downloadModel.status = 0
                        downloadModel.count = 0
                        downloadModel.notifyChange()
                    }
                }
            }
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
                    udModel.status = 0
                    udModel.count = it.size
                    udModel.notifyChange()
                }else if (!uploadErrList.isNullOrEmpty()){
                    udModel.status = 2
                    udModel.count = it.size
                    udModel.notifyChange()
                }else if (!stopList.isNullOrEmpty()){
                    udModel.status = 4
                    udModel.count = it.size
                    udModel.notifyChange()
                }else{
                    val value = fragment.viewModel.uploadFallback.value
                    if (!value.isNullOrEmpty()){
                        udModel.status = 3
                        udModel.count = value.size
                        udModel.notifyChange()
                    }else{
                        udModel.status = 0
                        udModel.count = 0
                        udModel.notifyChange()
                    }
                }
            }
            3->{
                val model= it as BackupTaskModel
                val models = fragment.binding!!.recycler.models
                val albumModel = models?.get(3) as TaskMangerModel
                when(model.status){
                    1,0,2->{
                        albumModel.status = 0
                        albumModel.count = model.total_files-model.completed_files
                        albumModel.notifyChange()
                    }
                    3->{
                        albumModel.status = 3
                        albumModel.count = MMKV.mmkvWithID(fragment.mainViewModel.getCacheKey()).decodeInt("backup_finish_total")
                        albumModel.notifyChange()
                    }
                    5->{
                        albumModel.status = 0
                        albumModel.count = model.total_files-model.completed_files
                        albumModel.notifyChange()
                    }
                }
            }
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
                val udModel = models?.get(5) as TaskMangerModel
                if (!uploadingList.isNullOrEmpty()){
                    udModel.status = 0
                    udModel.count = it.size
                    udModel.notifyChange()
                }else if (!stopList.isNullOrEmpty()){
                    udModel.status = 4
                    udModel.count = it.size
                    udModel.notifyChange()
                }else{
                    val value = fragment.viewModel.clearTasks.value
                    if (!value.isNullOrEmpty()){
                        udModel.status = 3
                        udModel.count = value.size
                        udModel.notifyChange()
                    }else{
                        udModel.status = 0
                        udModel.count = 0
                        udModel.notifyChange()
                    }
                }
            }
            else->{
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
                    otherModel.status = 0
                    otherModel.count = it.size
                    otherModel.notifyChange()
                }else if (!uploadErrList.isNullOrEmpty()){
                    otherModel.status = 2
                    otherModel.count = it.size
                    otherModel.notifyChange()
                }else if (!stopList.isNullOrEmpty()){
                    otherModel.status = 4
                    otherModel.count = it.size
                    otherModel.notifyChange()
                }else{
                    val value = fragment.viewModel.otherFallback.value
                    if (!value.isNullOrEmpty()){
                        otherModel.status = 3
                        otherModel.count = value.size
                        otherModel.notifyChange()
                    }else{
                        otherModel.status = 0
                        otherModel.count = 0
                        otherModel.notifyChange()
                    }
                }
            }
        }

    }
}
