/*
 * Checks how DataWriter turns the events of a BLE callback holder into one Boolean for a suspended
 * caller. Each test builds a holder whose callbacks DataWriter installed, fires events on it,
 * drains the main looper so posted callbacks run, and then compares the values the continuation
 * received.
 */
package app.device3

import android.os.Looper
import app.ble.callback.BleCallbackHolder
import com.bhm.ble.device.BleDevice
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BleWriteResultTest {
    private val device = BleDevice(null, "socket", "AA:BB", -50, null, null, null, null)
    private val results = mutableListOf<Boolean>()
    /**
     * Adds every resumed value to results, so a second resume shows up as a second entry;
     * getOrThrow rethrows if the continuation is resumed with a failure.
     */
    private val continuation = object : Continuation<Boolean> {
        override val context = EmptyCoroutineContext
        override fun resumeWith(result: Result<Boolean>) {
            results += result.getOrThrow()
        }
    }

    private fun holder() = BleCallbackHolder(1).also { DataWriter(AtomicBoolean(false), continuation).invoke(it) }

    @Test
    fun failedPacketEndsTheWriteWithFalseOnceEvenWhenTheResultFollows() {
        val holder = holder()
        holder.notifyGattError(device, 0, 1, IllegalStateException("not connected"))
        holder.notifyResult(device, false)
        // The packet error comes first and the overall result follows, yet exactly one false must
        // arrive.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(false), results)
    }

    @Test
    fun overallResultIsHandedOnWhenNoPacketFailed() {
        val holder = holder()
        holder.notifyResult(device, true)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(true), results)
    }
}
