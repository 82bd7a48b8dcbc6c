/*
 * Checks that TimeoutConfigurer applies one value in seconds to all three of an OkHttp builder's
 * read, write and connect timeouts, so 7 reads back as 7000 ms on each.
 */
package app.device3

import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test

class TimeoutConfigurerTest {
    @Test
    fun oneValueInSecondsSetsReadWriteAndConnectTimeouts() {
        val builder = OkHttpClient.Builder()
        TimeoutConfigurer(7).invoke(builder)
        val client = builder.build()

        assertEquals(7000, client.readTimeoutMillis)
        assertEquals(7000, client.writeTimeoutMillis)
        assertEquals(7000, client.connectTimeoutMillis)
    }
}
