/*
 * Checks that DeviceInfoFragment, added to a bare BaseSupportActivity, fills its rows from the
 * running test device: firmware version, loopback address, total size and serial number.
 */
package app.device3

import android.os.Looper
import app.mime.formatSize
import app.support.BaseSupportActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.TestDevice
import testutil.waitFor

/** The device info screen: its rows show what the device reports about itself. */
@RunWith(RobolectricTestRunner::class)
class DeviceInfoFragmentTest {
    private lateinit var device: TestDevice

    @Before
    fun setUp() {
        device = TestDevice()
    }

    @After
    fun tearDown() = device.stop()

    @Test
    fun theRowsShowTheDevicesFirmwareAddressAndCapacity() {
        val activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        val fragment = DeviceInfoFragment()
        activity.addFragment(fragment)
        shadowOf(Looper.getMainLooper()).idle()

        // The version row turning non-empty marks the device's answer as loaded; the other rows
        // are read after that.
        waitFor("the device info") { fragment.binding.versionText.text.isNotEmpty() }
        assertEquals("1.0.0", fragment.binding.versionText.text.toString())
        assertEquals("127.0.0.1", fragment.binding.ipText.text.toString())
        // The device reports its sizes in KB; the rows show them scaled to bytes.
        val folder = device.device.folder
        // Integer division and then multiplication round the folder's total bytes down to whole
        // KB, as a KB report scaled back up would: 5000 bytes gives 4 KB, which shows as 4096
        // bytes.
        assertEquals(formatSize(folder.totalSpace / 1024 * 1024), fragment.binding.totalSizeText.text.toString())
        assertEquals("SN0001", fragment.binding.tvSn.text.toString())
    }
}
