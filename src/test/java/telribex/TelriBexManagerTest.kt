/*
 * Checks that TelriBexManager's actions give false or null while no adb connection exists, and
 * that TelriBexInfo joins host and port into its address and compares and hashes by all four
 * constructor values.
 */
package telribex

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TelriBexManagerTest {
    private val phone = TelriBexInfo("127.0.0.1", 5555, 4_000_000, 1920)

    @Test
    fun actionsNeedAnAdbConnectionFirst() = runBlocking {
        // adb was never started here, so "adb devices" fails and every action stops before its command
        assertFalse(TelriBexManager.isConnected(phone))
        assertFalse(TelriBexManager.pushFile(phone, "/tmp/x", "/data/local/tmp/", 1000))
        assertNull(TelriBexManager.getResolution(phone, 1000))
        assertFalse(TelriBexManager.reverseTunnel(phone, 27183, 1000))
    }

    @Test
    fun phoneAddressAndEqualityFollowItsSettings() {
        assertEquals("127.0.0.1:5555", phone.address)
        assertEquals(phone, TelriBexInfo("127.0.0.1", 5555, 4_000_000, 1920))
        assertEquals(phone.hashCode(), TelriBexInfo("127.0.0.1", 5555, 4_000_000, 1920).hashCode())
        // Only the third value differs (4_000_000 against 8_000_000), and that alone makes the two
        // unequal.
        assertFalse(phone == TelriBexInfo("127.0.0.1", 5555, 8_000_000, 1920))
    }
}
