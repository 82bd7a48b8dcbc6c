/*
 * Runs FileUploadWorker through a real WorkManager against the test device and checks what the
 * device ends up holding. Each test writes files in the app's cache, gives a DownloadTask its
 * destination and pending paths, and hands it to runBackup. runBackup registers the task in
 * TaskRegistry and enqueues the worker under the same name. It then blocks until the task reports
 * status 3. The assertions then read the device folder, the task's finished set and the account's
 * MMKV store. setUp must connect the device and install the WorkManager before any test enqueues
 * work, and tearDown stops the device.
 */
package com.dalmerix.cloud.ui.backup

import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import app.mime.getAccountKey
import backup.DownloadTask
import backup.TaskRegistry
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.addBackupRoutes
import testutil.TestDevice
import testutil.waitFor
import java.io.File
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class FileUploadWorkerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The backup routes are added to the server when the field is built, so they are in place
     * before setUp connects.
     */
    private val dev = TestDevice().apply { server.addBackupRoutes() }
    private val device = dev.device

    @Before
    fun setUp() {
        dev.connect()
        // A fresh WorkManager over this test's app (the default one would outlive it).
        val config = Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build()
        // Makes WorkManager.getInstance return this instance, so runBackup enqueues on the manager
        // built for this test.
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, config, WorkManagerTaskExecutor(config.taskExecutor)))
    }

    @After
    fun tearDown() = dev.stop()

    /**
     * The worker's input data carries only the name. The task is put in TaskRegistry under that
     * same name before the request is enqueued, so it is already there when the worker starts.
     */
    private fun runBackup(name: String, task: DownloadTask) {
        TaskRegistry.tasks[name] = task
        val request = OneTimeWorkRequest.Builder(FileUploadWorker::class.java)
            .addTag(name).setInputData(workDataOf("name" to name)).build()
        // KEEP drops a new request while unique work of the same name is still pending. Each test
        // gets a fresh WorkManager, so here the request is always enqueued.
        WorkManager.getInstance(context).beginUniqueWork(name, ExistingWorkPolicy.KEEP, listOf(request)).enqueue()
        // The assertions that follow read the task's results and the device folder, so they depend
        // on this wait for status 3, which the wait labels as the backup's end.
        waitFor("the backup's end") { task.status == 3 }
    }

    @Test
    fun photoBackupSendsEachFileIntoItsAlbumOnTheDevice() {
        val album = File(context.cacheDir, "DCIM/Camera").apply { mkdirs() }
        // The byte patterns and sizes differ between files, so a chunk written at the wrong offset
        // or into the wrong file changes the bytes that are compared.
        val photo = File(album, "IMG_0001.jpg").apply { writeBytes(ByteArray(150_000) { (it % 251).toByte() }) }
        val clip = File(album, "VID_0002.mp4").apply { writeBytes(ByteArray(70_000) { (it % 13).toByte() }) }
        // The two keys given here are read back later from the account's MMKV store: a finish time
        // and a file total.
        val task = DownloadTask("backup_finish_time", "backup_finish_total")
        task.des = "/Backup"
        task.pendingFiles.addAll(listOf(photo.path, clip.path))

        runBackup("file_backup", task)

        // Both source paths must be in finishedFiles. Each file lands under des plus its source
        // folder's name, so /Backup with Camera gives Backup/Camera.
        assertEquals(setOf(photo.path, clip.path), task.finishedFiles)
        assertArrayEquals(photo.readBytes(), File(device.folder, "Backup/Camera/IMG_0001.jpg").readBytes())
        assertArrayEquals(clip.readBytes(), File(device.folder, "Backup/Camera/VID_0002.mp4").readBytes())
        val store = MMKV.mmkvWithID(getAccountKey())
        assertEquals(task.finishTime, store.decodeLong("backup_finish_time"))
        // A total of 2, one for each uploaded file.
        assertEquals(2, store.decodeInt("backup_finish_total", 0))
    }

    @Test
    fun aFileTheDeviceHoldsInPartIsResumedFromTheReportedOffset() {
        val photo = File(context.cacheDir, "DCIM/Camera/IMG_0003.jpg").apply {
            parentFile!!.mkdirs()
            writeBytes(ByteArray(120_000) { (it % 97).toByte() })
        }
        // The partial upload is named by the MD5 of the path, a space and the modification time.
        // The test builds the same name so the device already holds the first part.
        val uuid = app.mime.md5Hex("${photo.path} ${photo.lastModified()}")
        val part = File(device.folder, ".upload/$uuid").apply { parentFile!!.mkdirs() }
        // The device holds the first 50,000 of the 120,000 bytes. The final file must still equal
        // the whole source.
        part.writeBytes(photo.readBytes().copyOf(50_000))
        val task = DownloadTask("backup_finish_time", "backup_finish_total")
        task.des = "/Backup"
        task.pendingFiles.add(photo.path)

        runBackup("file_backup", task)

        assertEquals(setOf(photo.path), task.finishedFiles)
        assertArrayEquals(photo.readBytes(), File(device.folder, "Backup/Camera/IMG_0003.jpg").readBytes())
    }

    @Test
    fun wechatBackupFilesEachFileUnderItsKindOfAlbum() {
        val dir = File(context.cacheDir, "WeiXin").apply { mkdirs() }
        // Each file's content is its own name, so reading a target file shows which source landed
        // there.
        val files = listOf("a.jpg", "b.mp4", "c.pdf", "d.zip").map { File(dir, it).apply { writeText(it) } }
        val task = DownloadTask("wechat_finish_time", "wechat_finish_total")
        task.des = "/WeChat"
        task.pendingFiles.addAll(files.map { it.path })

        runBackup("wechat_backup", task)

        // The target folder follows the file type: jpg goes to Images, mp4 to Videos, pdf to
        // Documents and zip to Other.
        assertEquals("a.jpg", File(device.folder, "WeChat/Images/a.jpg").readText())
        assertEquals("b.mp4", File(device.folder, "WeChat/Videos/b.mp4").readText())
        assertEquals("c.pdf", File(device.folder, "WeChat/Documents/c.pdf").readText())
        assertEquals("d.zip", File(device.folder, "WeChat/Other/d.zip").readText())
    }
}
