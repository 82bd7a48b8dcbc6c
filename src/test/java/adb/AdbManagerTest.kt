/*
 * Checks AdbManager's command result before any init, and its timed line read.
 */
package adb

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class AdbManagerTest {
    @Test
    fun commandBeforeInitFailsWithRunnerCode() = runBlocking {
        val result = AdbManager.runAdbCommand(listOf("devices"), 3000L)
        assertEquals(-1, result.exitCode)
        assertEquals("", result.stdout)
        assertFalse(result.timedOut)
    }

    @Test
    fun readLineWithTimeoutGivesFirstLineOrNull() = runBlocking {
        // Reading "one\ntwo" gives only the first line, "one". An empty stream gives null, not "".
        assertEquals("one", AdbManager.readLineWithTimeout("one\ntwo".byteInputStream(), 1000L))
        assertEquals(null, AdbManager.readLineWithTimeout("".byteInputStream(), 1000L))
    }
}
