package testutil

import android.net.InetAddresses
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * android.net.InetAddresses.isNumericAddress as Android answers it: true for an IP literal only.
 * Robolectric's getaddrinfo resolves host names too, so a named host (localhost) counted as numeric.
 */
@Implements(InetAddresses::class)
class AndroidInetAddresses {
    companion object {
        private val IPV4 = Regex("""\d{1,3}(\.\d{1,3}){3}""")

        @JvmStatic
        @Implementation
        fun isNumericAddress(address: String): Boolean = IPV4.matches(address) || ':' in address
    }
}
