/*
 * Builds coroutine bodies for callers to launch: one entry picks an album download by kind, and
 * two others drive Bluetooth characteristic writes or polled reads for Wi-Fi setup. Each download
 * runs a file query on Dispatchers.IO and flattens the paged result. It then creates a local
 * folder named after the album, person, face or tag, submits the files in sequential batches of
 * 1000 and shows a toast. The Bluetooth paths turn callback-style BleManager calls into suspension
 * or a polling loop and report their outcome to the WifiConnectCallback.
 */
package app.web

import app.ble3.BleManager
import android.bluetooth.BluetoothGattCharacteristic
import android.util.SparseArray
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFilePageResult
import com.dalmerix.cloud.bean.PortMappedResult
import com.dalmerix.cloud.ui.activity.WebActivity
import app.album.ui.AlbumDetailFragment2
import app.album.ui.AlbumFilesQuery
import app.album.ui.AlbumPersonFragment
import app.album.ui.AlbumTagFragment
import app.album.ui.DirTaskRequest as DataWriter
import app.album.ui.AlbumDetailFragment
import app.album.ui.FaceFilesQuery
import app.album.ui.PersonFilesQuery
import app.album.ui.TagFilesQuery
import app.device3.WifiSetupFragment as BleDeviceController
import app.device3.WifiConnectCallback
import app.device3.DataWriter as WriteResultCallback
import app.log.LogHelper
import com.drake.net.internal.NetDeferred as ResultDeferred
import app.net.http.ServerConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.suspendCoroutine
import kotlin.coroutines.Continuation

object FileTransferCoroutine {

    // The callers build the job as FileTransferCoroutine(...) and launch it: the album downloads by
    // kind (1 album, 2 person, 3 face, 4 tag) and the two Wi-Fi provisioning writes.
    operator fun invoke(owner: Any, continuation: Continuation<*>?, kind: Int): suspend CoroutineScope.() -> Unit = {
        when (kind) {
            // Any kind other than 1, 2 or 3 falls through to the tag download; owner must be the
            // matching fragment type, or the cast throws ClassCastException.
            1 -> transferAlbum(owner as AlbumDetailFragment2, this)
            2 -> transferPersonAlbum(owner as AlbumPersonFragment, this)
            3 -> transferFaceAlbum(owner as AlbumDetailFragment, this)
            else -> transferTagAlbum(owner as AlbumTagFragment, this)
        }
    }

    /**
     * Runs writeCharacteristics; the callback gets true after every chunk is written, or false at
     * the first failed write.
     */
    operator fun invoke(
        device: BleDeviceController, char: BluetoothGattCharacteristic, values: SparseArray<ByteArray>, result: WifiConnectCallback
    ): suspend CoroutineScope.() -> Unit = { writeCharacteristics(device, char, values, result) }

    /**
     * Runs writeWithRetry, which polls the characteristic until it answers or 20 reads have
     * passed.
     */
    operator fun invoke(
        device: BleDeviceController, char: BluetoothGattCharacteristic, result: WifiConnectCallback, continuation: Continuation<*>?
    ): suspend CoroutineScope.() -> Unit = { writeWithRetry(device, char, result) }


    /**
     * The other three downloads follow these steps with a different query, folder name and third
     * DataWriter argument (album 0, person 2, face 3, tag 4).
     */
    suspend fun transferPersonAlbum(fragment: AlbumPersonFragment, scope: CoroutineScope) {
        val query = PersonFilesQuery(fragment, 2)
        val page = ResultDeferred(
            scope.async(Dispatchers.IO) { query.execute() }
        ).await() as AlbumFilePageResult
        // All groups of the page map are joined into one list in the map's iteration order.
        val allFiles = page.list.values.asSequence().flatten().toList()
        val targetDir = File(fragment.viewModel.getAppDirectory() + '/' + fragment.person.name)
        // mkdirs also creates missing parents; an existing folder is reused, so repeated downloads
        // of one person write into the same directory.
        if (!targetDir.exists()) targetDir.mkdirs()

        // Each batch is awaited before the next starts; 2500 files give batches of 1000, 1000 and
        // 500, and an empty result submits nothing but still shows the toast.
        for (batch in allFiles.chunked(1000)) {
            val url = ServerConfig.downloadTaskUrl()
            val writer = DataWriter(targetDir, batch, 2)
            ResultDeferred(
                scope.async(Dispatchers.IO) { writer.execute(url) }
            ).await()
        }
        LogHelper.showToastRes(R.string.task_add_done)
    }

    suspend fun transferAlbum(fragment: AlbumDetailFragment2, scope: CoroutineScope) {
        val query = AlbumFilesQuery(fragment, 3)
        val page = ResultDeferred(
            scope.async(Dispatchers.IO) { query.execute() }
        ).await() as AlbumFilePageResult
        val allFiles = page.list.values.asSequence().flatten().toList()
        val targetDir =
            File(fragment.viewModel.getAppDirectory() + '/' + fragment.album.name)
        if (!targetDir.exists()) targetDir.mkdirs()

        for (batch in allFiles.chunked(1000)) {
            val url = ServerConfig.downloadTaskUrl()
            val writer = DataWriter(targetDir, batch, 0)
            ResultDeferred(
                scope.async(Dispatchers.IO) { writer.execute(url) }
            ).await()
        }
        LogHelper.showToastRes(R.string.task_add_done)
    }

    suspend fun transferFaceAlbum(fragment: AlbumDetailFragment, scope: CoroutineScope) {
        val query = FaceFilesQuery(fragment, 1)
        val page = ResultDeferred(
            scope.async(Dispatchers.IO) { query.execute() }
        ).await() as AlbumFilePageResult
        val allFiles = page.list.values.asSequence().flatten().toList()
        val targetDir =
            File(fragment.viewModel.getAppDirectory() + '/' + fragment.model.name)
        if (!targetDir.exists()) targetDir.mkdirs()

        for (batch in allFiles.chunked(1000)) {
            val url = ServerConfig.downloadTaskUrl()
            val writer = DataWriter(targetDir, batch, 3)
            ResultDeferred(
                scope.async(Dispatchers.IO) { writer.execute(url) }
            ).await()
        }
        LogHelper.showToastRes(R.string.task_add_done)
    }

    suspend fun transferTagAlbum(fragment: AlbumTagFragment, scope: CoroutineScope) {
        val query = TagFilesQuery(fragment, 2)
        val page = ResultDeferred(
            scope.async(Dispatchers.IO) { query.execute() }
        ).await() as AlbumFilePageResult
        val allFiles = page.list.values.asSequence().flatten().toList()
        val targetDir =
            File(fragment.viewModel.getAppDirectory() + '/' + fragment.albumTag.tagName)
        if (!targetDir.exists()) targetDir.mkdirs()

        for (batch in allFiles.chunked(1000)) {
            val url = ServerConfig.downloadTaskUrl()
            val writer = DataWriter(targetDir, batch, 4)
            ResultDeferred(
                scope.async(Dispatchers.IO) { writer.execute(url) }
            ).await()
        }
        LogHelper.showToastRes(R.string.task_add_done)
    }

    suspend fun writeCharacteristics(
        device: BleDeviceController,
        char: BluetoothGattCharacteristic,
        values: SparseArray<ByteArray>,
        result: WifiConnectCallback
    ) {
        // Keys are read as 0, 1, 2 and so on, so the array needs consecutive keys starting at 0.
        var i = 0
        while (true) {
            // The 60 ms pause comes before every write, the first included.
            kotlinx.coroutines.delay(60)
            val bytes = values[i]
            // Each write suspends until WriteResultCallback resumes the continuation with success
            // or failure; every write hands that callback a fresh AtomicBoolean.
            val written = suspendCoroutine<Boolean> { continuation ->
                val resumed = AtomicBoolean(false)
                BleManager.instance.writeCharacteristic(
                    device.bleDevice,
                    char.service.uuid.toString(),
                    char.uuid.toString(),
                    bytes,
                    WriteResultCallback(resumed, continuation)
                )
            }
            if (!written) {
                println("xxx loopWriteData onWriteFail:" + i)
                result.invoke(false)
                return
            }
            println("xxx loopWriteData onWriteSuccess:" + i)
            // With three entries, writes go to keys 0, 1 and 2, then the loop breaks and true is
            // reported.
            if (i == values.size() - 1) break
            i++
        }
        result.invoke(true)
    }

    suspend fun writeWithRetry(
        device: BleDeviceController,
        char: BluetoothGattCharacteristic,
        result: WifiConnectCallback
    ) {
        // The read callback also clears pending, so a late answer ends the loop at the next check.
        var pending = true
        var attempts = 0
        // Whichever comes first, a read answer or the timeout, sets this flag, so the result is
        // invoked only once.
        val answered = AtomicBoolean(false)
        while (pending) {
            // A read answer ends the polling (seen at the next loop check, after the delay) and goes
            // to the result as the number its decimal text gives, as the delete answer on this
            // characteristic is read (WifiDeleteCallback).
            BleManager.instance.readCharacteristic(
                device.bleDevice,
                char.service.uuid.toString(),
                char.uuid.toString()
            ) { errorAction = { _, success ->
                if (success is ByteArray && answered.compareAndSet(false, true)) {
                    pending = false
                    // Text "3" becomes 3; text that is not a decimal integer makes toInt throw
                    // inside the callback.
                    result.invoke(String(success, Charsets.UTF_8).toInt())
                }
            } }
            // Gives up after 20 reads and stops the device's running job
            if (++attempts == 20) {
                pending = false
                // No delay follows the 20th read, so giving up comes about 38 s after the first
                // read; -5 is sent only if no answer came first.
                if (answered.compareAndSet(false, true)) result.invoke(-5)
                device.collectJob?.cancel()
                // continue skips the delay and re-checks pending, which is now false, so the loop
                // ends.
                continue
            }
            kotlinx.coroutines.delay(2000)
        }
    }
}
