/*
 * Resolves a shared Uri to a file path on Dispatchers.IO while a loading dialog shows. A resolved
 * path becomes one checked local FileModel, which is placed in App.instance.pendingCallbacks
 * before OpenInCbActivity.showFilesOrLoad runs. A null path closes the activity and shows a
 * save-not-supported toast instead.
 */
package app.web

import android.net.Uri
import com.dalmerix.cloud.App
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.activity.OpenInCbActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.mime.FileTypes
import app.log.LogHelper.Companion.showToastRes as showToast
import app.widget.LoadingDialog
import java.io.File

/**
 * 获取文件真实路径，生成待处理的文件
 */
suspend fun openInFileLoader(activity: OpenInCbActivity, uri: Uri, action: Int){
    val loading = LoadingDialog(activity)
    loading.show()
    // RealPathLoader gets the activity, Uri and action, and its result is read as a nullable
    // String.
    val path = withContext(Dispatchers.IO, RealPathLoader(activity, uri, null, action)) as String?
    loading.dismiss()
    println("xxx getRealPathFromURI:$path")
    if(path != null){
        val file = File(path)
        val model = FileModel(
            name = file.name,
            path = file.path,
            size = file.length(),
            mtime = file.lastModified() / 1000,
            is_dir =  if (file.isDirectory) 1 else 0,
            uploadFile = file.path,
            file_type = FileTypes.getMediaType(file.name),
            isLocal = true,
            checked = true,
        )

        App.instance.pendingCallbacks = arrayListOf(model)
        OpenInCbActivity.showFilesOrLoad(activity)
    }else{
        activity.finish()
        showToast(R.string.save_file_not_support)
    }
}
