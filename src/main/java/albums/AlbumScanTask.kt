package albums

import android.database.Cursor
import android.provider.MediaStore
import app.album.ui.CloudApiCoroutine
import backup.BackupAlbumFragment
import com.dalmerix.cloud.bean.BackupAlbumModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Groups the media rows of BackupAlbumFragment's loader by folder (bucket) into [albums]: one
 * BackupAlbumModel per folder, its newest file as cover (rows come newest first), its size the
 * number of files; [current] holds the folder being filled. Then shows the list on the main thread.
 */
class AlbumScanTask(
    private val cursor: Cursor,
    private val current: Ref.ObjectRef<Any?>,
    private val albums: LinkedHashMap<Any?, Any?>,
    private val fragment: BackupAlbumFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        val bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_ID)
        val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME)
        val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
        cursor.moveToPosition(-1)
        while (cursor.moveToNext()) {
            val data = cursor.getString(dataColumn) ?: continue
            val folder = File(data).parent ?: continue
            val bucket = cursor.getString(bucketColumn) ?: folder
            current.element = albums.getOrPut(bucket) {
                BackupAlbumModel(cursor.getString(nameColumn) ?: File(folder).name, folder, data, 0)
            }
            (current.element as BackupAlbumModel).size++
        }
        withContext(Dispatchers.Main, CloudApiCoroutine(fragment, albums as LinkedHashMap<*, BackupAlbumModel>))
    }
}
