/*
 * Checks how FileViewModel.getDisplayPath turns a raw space path into the label shown to the user,
 * under Robolectric so string resources resolve. The model holds one system space and one external
 * space with a partition, and each test passes paths through shown and compares the result with
 * resource labels. Some tests set FeatureFlags.functionCache to switch naming rules, and tearDown
 * resets it to an empty JsonObject so a flag set in one test never reaches the next.
 */
package app.files

import org.robolectric.RuntimeEnvironment
import android.content.Context
import app.mime.FeatureFlags
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.SpaceModel
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FileViewModelTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    // Space paths start with a 33-character head that names the space.
    private val systemHead = "/mnt/storage/aaaaaaaaaaaaaaaaaaaa"
    private val usbHead = "/mnt/storage/bbbbbbbbbbbbbbbbbbbb"
    private val partHead = "/mnt/storage/cccccccccccccccccccc"

    /**
     * JUnit builds a new test instance for each test, so every test starts from this same
     * two-space list.
     */
    private val model = FileViewModel().apply {
        spaces = listOf(
            SpaceModel(is_system_disk = 1, name = "Home", path = "$systemHead/u1"),
            SpaceModel(is_external = 1, name = "USB", path = usbHead,
                partitions = listOf(SpaceModel(is_external = 1, name = "USB-2", path = partHead))),
        )
    }

    @After
    fun tearDown() {
        FeatureFlags.functionCache = JsonObject()
    }

    private fun shown(path: String) = model.getDisplayPath(context, FileModel(path = path))

    @Test
    fun userPathsShowTheUserLabelOrTheSpaceNameWhenTheDeviceSaysSo() {
        // Worked example: "$systemHead/u1/docs/a.txt" loses the head and /u1, leaving
        // "/docs/a.txt" after the user label; a .efs folder instead gets the efs label.
        assertEquals(context.getString(R.string.file_space_user) + "/docs/a.txt", shown("$systemHead/u1/docs/a.txt"))
        assertEquals(context.getString(R.string.file_space_efs) + "/b.txt", shown("$systemHead/u1/.efs/b.txt"))

        // With spaceName set to 1, the space's own name "Home" replaces the user label.
        FeatureFlags.functionCache = JsonObject().apply { addProperty("spaceName", 1) }
        assertEquals("Home/docs/a.txt", shown("$systemHead/u1/docs/a.txt"))
    }

    @Test
    fun aPartitionIsNamedOnlyWhenTheDeviceListsPartitions() {
        val external = context.getString(R.string.file_space_external)
        assertEquals("$external/USB/movie.mp4", shown("$usbHead/movie.mp4"))
        // Unknown head: the public label with no name.
        assertEquals(context.getString(R.string.file_space_public) + "/x.txt", shown("$partHead/x.txt"))

        // With partition set to 1, the partition's name "USB-2" is shown under the external label,
        // like a top-level external space.
        FeatureFlags.functionCache = JsonObject().apply { addProperty("partition", 1) }
        assertEquals("$external/USB-2/x.txt", shown("$partHead/x.txt"))
    }

    @Test
    fun aFileInTheRecycleBinShowsUnderItsLabel() {
        // The .RECYCLE folder and the /u1 below it are both dropped, leaving "/docs/a.txt" after
        // the recycle bin label.
        assertEquals(context.getString(R.string.home_recycle_bin) + "/docs/a.txt", shown("$systemHead/.RECYCLE/u1/docs/a.txt"))
    }
}
