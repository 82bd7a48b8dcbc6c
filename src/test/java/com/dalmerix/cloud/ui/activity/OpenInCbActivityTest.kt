package com.dalmerix.cloud.ui.activity

import android.content.Intent
import android.net.Uri
import app.filebrowser.SpaceFileFragment
import com.dalmerix.cloud.App
import com.dalmerix.cloud.bean.FileModel
import com.drake.brv.utils.models
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.TransferMiddleware
import standin.addBackupRoutes
import standin.addSpaceRoutes
import testutil.TestDevice
import testutil.startTransfer
import testutil.stopTransfer
import testutil.waitFor
import java.io.File

/** A file another app shares into the app is listed for saving and goes up to the device through the transfer middleware. */
@RunWith(RobolectricTestRunner::class)
class OpenInCbActivityTest {
    private lateinit var dev: TestDevice
    private lateinit var transfer: TransferMiddleware

    @Before
    fun setUp() {
        dev = TestDevice()
        dev.server.addBackupRoutes()
        dev.server.addSpaceRoutes()
        transfer = dev.startTransfer()
    }

    @After
    fun tearDown() {
        transfer.stopTransfer()
        dev.stop()
    }

    @Test
    fun sharedFileIsSavedToTheDevice() {
        val shared = File(RuntimeEnvironment.getApplication().cacheDir, "note.txt").apply { writeText("hello device") }
        val intent = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared))
        val activity = Robolectric.buildActivity(OpenInCbActivity::class.java, intent).setup().get()

        var page: SpaceFileFragment? = null
        waitFor("the shared file listed on the save page") {
            page = activity.supportFragmentManager.fragments.filterIsInstance<SpaceFileFragment>().firstOrNull()
            page?.binding?.recyclerView?.models?.map { (it as FileModel).name } == listOf("note.txt")
        }

        page!!.binding!!.selectAllText.performClick()
        page!!.binding!!.uploadButton.performClick()
        val saved = File(dev.device.folder, "note.txt")
        waitFor("the file saved on the device") { saved.isFile && saved.readText() == "hello device" }
        waitFor("the page closed and the task done") { activity.isFinishing && transfer.tasks.values.singleOrNull()?.status == 3 }
        assertTrue(App.instance.pendingCallbacks.isEmpty())
    }
}
