/*
 * Performs one of several small jobs chosen by an integer kind and returns the result as Any,
 * which callers cast. The jobs are fetching a token over HTTP, turning a JSON reply into a
 * WssResult, reading a switch state, deleting a local tunnel mapping, validating an IP address,
 * and estimating stream size and bit rate from the phone's H.264 decoders. The class is itself a
 * suspend function of CoroutineScope, so probeScreenSize can invoke it directly. Every kind takes
 * the single arg string as its input.
 */
package app.mime

import android.media.MediaCodecList
import app.device2.WssResult
import com.drake.net.Net
import com.peergine.tunnel.android.pgJniTunnel
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import okhttp3.Response
import org.json.JSONObject

class ProbeTask(
    private val arg: String,
    private val kind: Int
) : suspend (CoroutineScope) -> Any {

    /** R8 form with the continuation slot (TelriBexClient: ProbeTask(addr, null, 0)). */
    constructor(arg: String, continuation: Any?, kind: Int) : this(arg, kind)

    // Runs the operation selected by kind on the given argument.
    override suspend fun invoke(scope: CoroutineScope): Any {

        // Result types by kind: 1 gives a String, 2 a WssResult, 0, 3 and 4 a Boolean, and any
        // other value a Pair of width and bit rate.
        return when (kind) {

            1 -> {

                val token = arg

                // The token is sent as the accessToken query parameter, and the response body text
                // is returned unparsed.
                Net.post("/app/api/cloud/valravan/v1/get_token") {
                    addQuery("accessToken", token)
                }.execute<Response>().body!!.string()

            }

            2 -> {

                val responseJson = arg

                try {

                    val json = JSONObject(responseJson)

                    val error = if (json.has("error")) {
                        json.getInt("error")
                    } else null

                    // Success needs an error field equal to 0; when the field is missing, the
                    // result is a failure with a null errorCode.
                    val isSuccess = error != null && error == 0

                    if (isSuccess) {

                        WssResult(
                            success = true,
                            errorCode = 0,
                            reason = "成功"
                        )

                    } else {

                        var msg = ""

                        // The text comes from the first key present among msg, reason and message,
                        // checked in that order.
                        when {
                            json.has("msg") -> {
                                msg = json.optString("msg")
                            }
                            json.has("reason") -> {
                                msg = json.optString("reason")
                            }
                            json.has("message") -> {
                                msg = json.optString("message")
                            }
                        }

                        // Messages longer than 80 characters are cut to 80; an empty message gets
                        // a fixed fallback reason.
                        if (msg.length > 80) {
                            msg = msg.substring(0, 80)
                        }

                        if (msg.isEmpty()) {
                            msg = "业务错误"
                        }

                        WssResult(
                            success = false,
                            errorCode = error,
                            reason = msg
                        )
                    }

                } catch (e: Exception) {

                    // Malformed JSON ends up here, as does an error field that getInt can't read
                    // as an integer.
                    WssResult(
                        success = false,
                        errorCode = null,
                        reason = "响应解析失败"
                    )
                }
            }

            3 -> {

                val responseJson = arg

                val json = JSONObject(responseJson)

                // True only when error is 0 and the first entry of params.switches has switch
                // equal to "on"; this kind has no try block, so a missing key throws to the
                // caller.
                if (json.has("error") && json.getInt("error") == 0) {

                    json.getJSONObject("params")
                        .getJSONArray("switches")
                        .getJSONObject(0)
                        .getString("switch") == "on"

                } else {
                    false
                }
            }

            0 -> {

                val deviceAddr = arg

                // True when the native delete returns 0.
                pgJniTunnel.ConnectLocalDelete("", deviceAddr) == 0
            }

            4 -> {

                val ipAddr = arg

                val ipv4 = Pattern.compile(
                    "^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\$"
                ).matcher(ipAddr).matches()

                // Only the full eight-group form matches; a compressed address such as fe80::1
                // gives false.
                val ipv6 = Pattern.compile(
                    "^([0-9a-fA-F]{1,4}:){7}([0-9a-fA-F]{1,4})\$"
                ).matcher(ipAddr).matches()

                ipv4 || ipv6
            }

            else -> {

                val deviceIp = arg

                // Loopback skips the codec scan and returns the defaults.
                if (deviceIp == "127.0.0.1") {

                    Pair(1080, 4_000_000)

                } else {

                    var streamWidth = 1080
                    var streamBitrate = 4_000_000

                    val codecList = MediaCodecList(MediaCodecList.ALL_CODECS)

                    var found = false

                    // The scan stops at the first decoder that lists video/avc and has video
                    // capabilities; when there is none, the defaults stay.
                    for (mediaInfo in codecList.codecInfos) {

                        if (mediaInfo.isEncoder) {
                            continue
                        }

                        val mediaTypes = mediaInfo.supportedTypes

                        for (mediaType in mediaTypes) {

                            if (mediaType == "video/avc") {

                                val codecCapabilities =
                                    mediaInfo.getCapabilitiesForType(mediaType)

                                val videoCapabilities = codecCapabilities.videoCapabilities

                                if (videoCapabilities != null) {

                                    // Width is the larger of the upper width and height limits,
                                    // e.g. 4096 by 2304 gives 4096. Bit rate is capped at
                                    // 8,000,000, so an upper limit of 120,000,000 gives 8,000,000.
                                    streamWidth = Math.max(
                                        videoCapabilities.supportedWidths.upper,
                                        videoCapabilities.supportedHeights.upper
                                    )

                                    streamBitrate = Math.min(
                                        8_000_000,
                                        videoCapabilities.bitrateRange.upper
                                    )

                                    // A software decoder keeps the bit rate it found but falls
                                    // back to width 1080.
                                    if (!mediaInfo.isHardwareAccelerated) {
                                        streamWidth = 1080
                                    }

                                    found = true
                                    break
                                }
                            }
                        }

                        if (found) {
                            break
                        }
                    }

                    Pair(streamWidth, streamBitrate)
                }
            }
        }
    }
}

/** The stream's max size and video bit rate for the phone at [ip] (ProbeTask's last kind). */
@Suppress("UNCHECKED_CAST")
suspend fun probeScreenSize(ip: String): Pair<Int, Int> =
    kotlinx.coroutines.coroutineScope { ProbeTask(ip, 5).invoke(this) } as Pair<Int, Int>
