/*
 * Holds a wssUrl and a serverUrl together as one immutable value.
 */
package app.socket2

data class DispatchUrls(
    val wssUrl: String,
    val serverUrl: String
)
