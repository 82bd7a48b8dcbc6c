/*
 * Opens OpenInCbActivity under Robolectric with single and multiple share intents and waits for
 * SpaceFileFragment to list the shared files. It then checks the tick marks and the Upload
 * button's count before uploading. Uploads go through a transfer middleware started against a
 * TestDevice whose backup and space routes are registered. Each test ends when the page finishes
 * with exactly one task at status 3 and each file present, or absent, in the device's folder.
 */
package com.dalmerix.cloud.ui.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import app.binding.FragmentUploadFileBinding
import app.filebrowser.SpaceFileFragment
import com.dalmerix.cloud.App
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.drake.brv.utils.models
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

    /**
     * The middleware is started only after the routes are in place, and tearDown stops it before
     * the device.
     */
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

    /**
     * Writes a text naming the file into the app's cache folder, which lets the upload check tell
     * files apart by their content.
     */
    private fun sharedFile(name: String) =
        File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeText("hello device $name") }

    /** Opens the save page for [intent] and waits until it lists [names]. */
    private fun openSavePage(intent: Intent, vararg names: String): Pair<OpenInCbActivity, FragmentUploadFileBinding> {
        val activity = Robolectric.buildActivity(OpenInCbActivity::class.java, intent).setup().get()
        var page: SpaceFileFragment? = null
        // Polls until the fragment exists and its rows list exactly these names, in this order.
        waitFor("the shared files listed on the save page") {
            page = activity.supportFragmentManager.fragments.filterIsInstance<SpaceFileFragment>().firstOrNull()
            page?.binding?.recyclerView?.models?.map { (it as FileModel).name } == names.toList()
        }
        return activity to page!!.binding!!
    }

    /**
     * Asserts that the row's tick area is visible before returning its tick image, so a hidden
     * tick fails here instead of at the click.
     */
    private fun FragmentUploadFileBinding.rowTick(position: Int): ImageView {
        val row = recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
        assertTrue(row.findViewById<View>(R.id.rl_check).isShown)
        return row.findViewById(R.id.cb_file)
    }

    /**
     * Ticked means the image's drawable was made from ic_checked, as the shadow records it.
     */
    private fun ImageView.isTicked() = shadowOf(drawable).createdFromResId == R.drawable.ic_checked

    @Test
    fun sharedFileIsSavedToTheDevice() {
        val shared = sharedFile("note.txt")
        val intent = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared))
        val (activity, page) = openSavePage(intent, "note.txt")

        // The shared file arrives ticked: the tick shows and Upload counts it, with no tap.
        assertTrue(page.rowTick(0).isTicked())
        assertEquals("Upload (1)", page.uploadButton.text.toString())
        assertTrue(page.uploadButton.isShown && page.uploadButton.isEnabled)
        page.uploadButton.performClick()
        val saved = File(dev.device.folder, "note.txt")
        waitFor("the file saved on the device") { saved.isFile && saved.readText() == "hello device note.txt" }
        // singleOrNull makes this wait fail unless exactly one task exists, and that task must
        // reach status 3.
        waitFor("the page closed and the task done") { activity.isFinishing && transfer.tasks.values.singleOrNull()?.status == 3 }
        // No callback is left waiting in the app once the page has closed.
        assertTrue(App.instance.pendingCallbacks.isEmpty())
    }

    @Test
    fun aMultipleShareStartsTickedAndATapUnticksARowFromTheUpload() {
        val uris = arrayListOf(Uri.fromFile(sharedFile("a.txt")), Uri.fromFile(sharedFile("b.txt")))
        // Both URIs go in one EXTRA_STREAM list, as a multiple share sends them.
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        val (activity, page) = openSavePage(intent, "a.txt", "b.txt")
        assertTrue(page.rowTick(0).isTicked() && page.rowTick(1).isTicked())
        assertEquals("Upload (2)", page.uploadButton.text.toString())

        page.rowTick(1).performClick()
        waitFor("b.txt unticked") { !page.rowTick(1).isTicked() && page.uploadButton.text.toString() == "Upload (1)" }
        page.rowTick(0).performClick()
        // Unticking the last ticked row disables Upload, and ticking it again below turns it back
        // on.
        waitFor("Upload off with none ticked") { !page.rowTick(0).isTicked() && !page.uploadButton.isEnabled }
        page.rowTick(0).performClick()
        waitFor("a.txt ticked again") { page.rowTick(0).isTicked() && page.uploadButton.isEnabled }

        page.uploadButton.performClick()
        // The single task holds a.txt only, since b.txt stayed unticked.
        waitFor("the page closed and the task done") { activity.isFinishing && transfer.tasks.values.singleOrNull()?.status == 3 }
        assertTrue(File(dev.device.folder, "a.txt").isFile)
        assertFalse(File(dev.device.folder, "b.txt").exists())
    }
}
