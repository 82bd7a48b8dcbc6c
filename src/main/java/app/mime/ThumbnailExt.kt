package app.mime

import android.widget.ImageView
import com.dalmerix.cloud.bean.FileModel

/** The receiver form of [loadFileThumbnail] (WechatBackupStateHandler calls it on the thumbnail view). */
fun ImageView.loadFileThumbnail(file: FileModel) = loadFileThumbnail(this, file)
