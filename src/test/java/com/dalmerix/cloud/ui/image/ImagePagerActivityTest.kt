/*
 * Drives the gallery-to-viewer path the way a user does. openViewer puts two dated photos on the
 * device, starts AlbumActivity and polls until the first tab holds both photo rows. It then lays
 * out that list, clicks a.jpg's row and builds ImagePagerActivity from the intent the click
 * recorded. One test checks the viewer's list order, title and page, plus the add-to-album dialog.
 * The other rebuilds the viewer and opens its More dialog.
 */
package com.dalmerix.cloud.ui.image

import android.view.View
import android.widget.TextView
import app.album.ui.AlbumFileFragment
import app.album.ui.AlbumRootFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.ui.activity.AlbumActivity
import com.drake.brv.utils.models
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import standin.addAlbumRoutes
import standin.addBackupRoutes
import testutil.TestDevice
import testutil.waitFor

/** A photo tapped in the gallery opens in the viewer, on that photo, with the gallery's photos to swipe through. */
@RunWith(RobolectricTestRunner::class)
class ImagePagerActivityTest {
    /**
     * Album and backup routes are added as the field is built, before any activity loads.
     */
    private val device = TestDevice().apply { server.addAlbumRoutes(); server.addBackupRoutes() }

    @After
    fun tearDown() = device.stop()

    /** The viewer that a tap on a.jpg in the gallery (of a.jpg and b.jpg) starts. */
    private fun openViewer(): ActivityController<ImagePagerActivity> {
        // a.jpg has the earlier date. The viewer lists b.jpg first, so a.jpg sits at position 1.
        device.file("DCIM/a.jpg", "2026-03-01")
        device.file("DCIM/b.jpg", "2026-03-02")
        val activity = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        lateinit var gallery: AlbumFileFragment
        waitFor("the gallery's photos") {
            // Returning false while the root fragment, its tabs or an AlbumFileFragment at tab 0
            // is missing makes waitFor try again. The lateinit is set only on a pass that reaches
            // the count.
            gallery = activity.findFragment(AlbumRootFragment::class.java)?.tabs?.get(0) as? AlbumFileFragment ?: return@waitFor false
            gallery.binding.rv.models.orEmpty().count { it is AlbumFileModel } == 2
        }
        val rv = gallery.binding.rv
        // Without a measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // The position counts every model in the list, so rows of other types before a.jpg shift
        // it.
        val row = rv.models!!.indexOfFirst { it is AlbumFileModel && it.name == "a.jpg" }
        rv.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.item).performClick()

        // nextStartedActivity takes the intent the click recorded. That intent, not a hand-made
        // one, starts the viewer.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ImagePagerActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ImagePagerActivity::class.java, intent).setup()
    }

    @Test
    fun aPhotoTappedInTheGalleryOpensInTheViewer() {
        val viewer = openViewer().get()
        assertEquals(listOf("b.jpg", "a.jpg"), viewer.files.map { it.name })
        assertEquals("a.jpg", viewer.binding.tvTitle.text.toString())
        // With the list [b.jpg, a.jpg], the tapped a.jpg gives page 1.
        assertEquals(1, viewer.binding.viewPager.currentItem)

        // Add to album with no album yet: the empty view offers Create, and the list's Create stays hidden.
        viewer.binding.tvAddAlbum.performClick()
        // The most recently shown dialog is the one this click opened.
        val dialog = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        // The Create button is polled for rather than checked at once, so the album list can load
        // first.
        waitFor("the empty albums") { dialog.findViewById<View>(R.id.btn_create).isShown }
        assertEquals(false, dialog.findViewById<View>(R.id.tv_create).isShown)
    }

    @Test
    fun moreAfterTheViewerIsMadeAgainShowsTheShownPhotosDetails() {
        // recreate destroys and rebuilds the activity, so the More dialog must still know the
        // shown photo afterwards.
        val viewer = openViewer().recreate().get()
        viewer.binding.ivMore.performClick()
        val dialog = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        assertEquals("a.jpg", dialog.findViewById<TextView>(R.id.tv_name).text.toString())
    }
}
