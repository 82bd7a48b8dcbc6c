package app.files2

import com.drake.net.scope.AndroidScope

/** Net's static scope calls, as the download job ends the screen's transfer scope. */
object ScopeCalls {
    fun cancel(scope: AndroidScope) = scope.cancel()
}
