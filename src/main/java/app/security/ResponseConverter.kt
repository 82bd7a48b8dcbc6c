package app.security

import app.global.AppGlobals
import okhttp3.Request

/** Finds the converter a request was built with, or the app-wide one. */
object ResponseConverter {
    @JvmStatic
    fun converterOf(request: Request): app.network.converter.ResponseConverter =
        request.tag(app.network.converter.ResponseConverter::class.java) ?: AppGlobals.eventSink

    @JvmStatic
    fun forRequest(request: Request) = converterOf(request)
}
