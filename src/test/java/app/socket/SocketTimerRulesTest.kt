/*
 * Decodes timers as the socket sends them as JSON, then checks the values Timer derives from them:
 * local time, weekdays, action and whether it is a once-only delay. It also checks
 * ItemDiffCallback's rules for identity, content and change payload on timer rows and Wi-Fi rows.
 * Timer times depend on the default time zone, so tests set it, and restoreZone puts the saved
 * zone back after each test.
 */
package app.socket

import app.device2.Timer
import app.device2.WeekMode
import app.socket2.Device
import app.socket2.DeviceHeader
import app.socket2.SocketTimer
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.TimeZone
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SocketTimerRulesTest {
    /**
     * Read when the class is constructed, before any test changes the default.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /**
     * ignoreUnknownKeys lets the socket's JSON carry keys that Timer doesn't declare.
     */
    private fun decode(json: String) = Json { ignoreUnknownKeys = true }
        .decodeFromString(ListSerializer(Timer.serializer()), json)

    @Test
    fun repeatTimerFromSocketJsonReadsLocalTimeDaysAndAction() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"))
        val timer = decode(
            """[{"mId":"t1","coolkit_timer_type":"repeat","type":"repeat","at":"30 14 * * 1,3,7",
               "enabled":1,"do":{"switches":[{"switch":"on","outlet":0}]}}]"""
        ).single()

        assertEquals("t1", timer.timerId)
        // at is a cron-style line of minute, hour, days, with the hour in UTC. Read in GMT+02:00,
        // "30 14" becomes 16:30.
        assertEquals(Pair(16, 30), timer.parseTime())
        // The day numbers 1, 3 and 7 map, in order, to Monday, Wednesday and Sunday.
        assertEquals(listOf(WeekMode.MONDAY, WeekMode.WEDNESDAY, WeekMode.SUNDAY), timer.getWeekdays())
        // The switch state comes from the first entry of do.switches, where on means isOn() is
        // true.
        assertTrue(timer.action!!.isOn())
    }

    @Test
    fun delayedOnceTimerHasNoWeekdaysAndPastStartShowsItsLocalTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val timer = decode(
            """[{"mId":"d1","coolkit_timer_type":"delay","type":"once","period":"90",
               "at":"2020-05-01T08:15:00Z","do":{"switch":"off"}}]"""
        ).single()

        // A delay timer of type once has no weekdays. Its action here uses the flat do.switch form
        // instead of a switches list.
        assertTrue(timer.isDelayedOnce())
        assertEquals(emptyList<WeekMode>(), timer.getWeekdays())
        // The start has already passed, so parseTime gives the start's local time: 08:15Z read in
        // UTC is 08:15.
        assertEquals(Pair(8, 15), timer.parseTime())
        assertEquals(false, timer.action!!.isOn())
    }

    @Test
    fun delayedOnceTimerWithStartAheadShowsTheTimeLeft() {
        // The start is 150 minutes and 30 seconds ahead, on a whole minute, so parseTime returns
        // the time left as hours and minutes. That is 2 hours plus 29 or 30 minutes, allowing for
        // truncation and for time passing before the call.
        val start = Instant.now().truncatedTo(ChronoUnit.MINUTES).plusSeconds(150 * 60 + 30)
        val timer = decode("""[{"mId":"d2","coolkit_timer_type":"delay","type":"once","period":"150","at":"$start"}]""").single()

        val (hour, minute) = timer.parseTime()
        assertEquals(2, hour)
        assertTrue(minute in 29..30)
    }

    @Test
    fun timerPayloadIsEnableOnlyWhenEnableAloneChanged() {
        // Kind 0 handles timer rows. A change to enable alone yields the payload "enable". Any
        // other change yields null, which makes RecyclerView rebind the whole row.
        val callback = ItemDiffCallback(0)
        val days = mutableListOf<Any>(WeekMode.MONDAY)
        val old = SocketTimer("t1", false, 8, 0, 1, days, 0, "0 8 * * 1")

        assertEquals("enable", callback.getChangePayload(old, old.copy(enable = 1)))
        assertNull(callback.getChangePayload(old, old.copy(enable = 1, hour = 9)))
        assertNull(callback.getChangePayload(old, old.copy(minute = 5)))
    }

    @Test
    fun wifiRowsMatchHeadersByTitleAndNetworksByName() {
        // Kind 2 handles Wi-Fi rows. A Device matches by name even when rssi and isLast change. A
        // header matches by its first value whatever its second is. A header never matches a
        // device.
        val callback = ItemDiffCallback(2)
        val home = Device("home", "aa", -60, true, true, false, false)

        assertTrue(callback.areItemsTheSame(home, home.copy(rssi = -70, isLast = true)))
        assertTrue(callback.areItemsTheSame(DeviceHeader(1, false), DeviceHeader(1, true)))
        assertFalse(callback.areItemsTheSame(DeviceHeader(1, false), home))
        // Same item, but a different rssi counts as changed content, so the row is rebound.
        assertFalse(callback.areContentsTheSame(home, home.copy(rssi = -70)))
    }
}
