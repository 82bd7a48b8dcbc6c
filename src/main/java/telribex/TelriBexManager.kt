/*
 * Drives a device over adb from inside the app: each suspend function builds an argument list for
 * one adb subcommand aimed at telriBexInfo.address and passes it to AdbManager.runAdbCommand,
 * judging success by exit code 0 where a Boolean is returned. Most methods first call isConnected,
 * so every such action is preceded by a separate adb devices run. startScreenCopy relies on the
 * file that startServer pushes into /data/local/tmp, and reverseTunnel sets up the socket forward
 * for the video port. The object holds no state of its own; the adb path, port and context come
 * from AdbManager.
 */
package telribex

import com.dalmerix.cloud.App
import app.mime.isHostReachable
import app.log.LogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import adb.AdbManager
import java.io.File

object TelriBexManager {

    // 判断是否网络可以连接上
    // 最后借助adb命令来运行
    suspend fun connect(
        telriBexInfo: TelriBexInfo,
        connectionTimeout: Long
    ): Boolean {
        // The reachability probe is blocking network I/O, so it runs on the IO dispatcher; it
        // checks the bare ip, while adb is given the full address.
        val isInternetReachable = withContext(Dispatchers.IO) {
            isHostReachable(telriBexInfo.ip)
        }
        return if (isInternetReachable) {
            val commandList = listOf("connect", telriBexInfo.address)
            val result = AdbManager.runAdbCommand(commandList, connectionTimeout)
            LogHelper.withTag("TelriBexManager").info("connect result: $result")
            // Only a zero exit code counts as connected; the output text is just logged.
            result.exitCode == 0
        } else {
            LogHelper.withTag("TelriBexManager").warn("connect: ${telriBexInfo.ip} is invalid")
            false
        }
    }

    suspend fun disconnect(
        telriBexInfo: TelriBexInfo,
        disconnectionTimeout: Long
    ): Boolean {
        val commandList = listOf("disconnect", telriBexInfo.address)
        val result = AdbManager.runAdbCommand(commandList, disconnectionTimeout)
        LogHelper.withTag("TelriBexManager").info("disconnect result: $result")
        return true
    }

    suspend fun isConnected(telriBexInfo: TelriBexInfo): Boolean {
        // A fixed 3000 ms timeout applies here whatever timeout the caller passed to the outer
        // method, and every guarded method pays for this extra adb call.
        val result = AdbManager.runAdbCommand(listOf("devices"), 3000L)
        if (result.exitCode != 0) {
            LogHelper.withTag("TelriBexManager").warn("execute adb devices command error")
            return false
        }

        // 使用 any 检查是否有有效的设备行
        val isConnected = result.stdout.lines().any { line ->
            // 检查是否以设备地址开头并且包含状态 "device"
            line.trim().startsWith(telriBexInfo.address) && line.contains("device")
        }

        if (!isConnected) {
            LogHelper.withTag("TelriBexManager").warn("${telriBexInfo.address} is not connect")
        }

        return isConnected
    }

    suspend fun ping(
        telriBexInfo: TelriBexInfo,
        pingTimeout: Long
    ) {
        if (!isConnected(telriBexInfo)) {
            LogHelper.withTag("TelriBexManager").warn("ping: adb not connected")
            return
        }
        // "-s" pins the command to this address so that another attached device is never picked.
        val commandList = listOf("-s", telriBexInfo.address, "shell", "echo", "pong")
        AdbManager.runAdbCommand(commandList, pingTimeout)
    }

    suspend fun pushFile(
        telriBexInfo: TelriBexInfo,
        localFilePath: String,
        remoteFilePath: String,
        pushTimeout: Long
    ): Boolean {
        if (!isConnected(telriBexInfo)) {
            LogHelper.withTag("TelriBexManager").warn("push file failed, adb not connected")
            return false
        }
        // Returns true only when adb push exits with 0; the transfer output is logged.
        val commandList = listOf("-s", telriBexInfo.address, "push", localFilePath, remoteFilePath)
        val result = AdbManager.runAdbCommand(commandList, pushTimeout)
        LogHelper.withTag("TelriBexManager").info("push result: $result")
        return result.exitCode == 0
    }

    suspend fun startServer(
        app: App,
        telriBexInfo: TelriBexInfo,
        pushTimeout: Long
    ): Boolean {
        withContext(Dispatchers.IO) {
            ScrcpyServerManager(app)
        }
        // When the external files directory is unavailable, nothing is pushed and false is
        // returned.
        val basePath = app.getExternalFilesDir("scrcpy")?.path ?: return false
        val localFilePath = "$basePath${File.separator}scrcpy-server"
        // Pushing into the directory keeps the name scrcpy-server, which is the path
        // startScreenCopy puts on CLASSPATH.
        return pushFile(telriBexInfo, localFilePath, "/data/local/tmp/", pushTimeout)
    }

    suspend fun getResolution(
        telriBexInfo: TelriBexInfo,
        commandTimeout: Long
    ): Pair<Int, Int>? {
        if (!isConnected(telriBexInfo)) {
            LogHelper.withTag("TelriBexManager").warn("get resolution: adb not connected")
            return null
        }
        val commandList = listOf("-s", telriBexInfo.address, "shell", "wm", "size")
        val result = AdbManager.runAdbCommand(commandList, commandTimeout)
        LogHelper.withTag("TelriBexManager").info("get resolution result: $result")
        // Only the first output line is parsed: "Physical size: 1080x2400" splits on ":" into "
        // 1080x2400", is trimmed, then split on "x" into 1080 and 2400, giving Pair(1080, 2400).
        result.stdout.lines().firstOrNull()?.split(":")?.getOrNull(1)?.trim()?.let { resolution ->
            val sizeSegment = resolution.split("x")
            // Text without exactly one "x" or with non-integer parts falls through to null, as
            // does empty output.
            if (sizeSegment.size == 2) {
                val videoWidth = sizeSegment[0].toIntOrNull()
                val videoHeight = sizeSegment[1].toIntOrNull()
                if (videoWidth != null && videoHeight != null) {
                    return Pair(videoWidth, videoHeight)
                }
            }
        }
        return null
    }

    suspend fun refreshMedia(telriBexInfo: TelriBexInfo) {
        if (!isConnected(telriBexInfo)) {
            LogHelper.withTag("TelriBexManager").warn("refresh media: adb not connected")
            return
        }
        // Broadcasts a media scan intent for file:/sdcard/ on the device, with a fixed 3000 ms
        // timeout and no result check.
        val commandList = listOf(
            "-s", telriBexInfo.address,
            "shell", "am", "broadcast", "-a", "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
            "-d", "file:/sdcard/"
        )
        AdbManager.runAdbCommand(commandList, 3000)
    }

    suspend fun reverseTunnel(
        telriBexInfo: TelriBexInfo,
        videoPort: Int,
        reverseTimeout: Long
    ): Boolean {
        // adb -s 127.0.0.1:7555 reverse localabstract:scrcpy tcp:1234
        if (!isConnected(telriBexInfo)) {
            LogHelper.withTag("TelriBexManager").warn("reverse: adb not connected")
            return false
        }
        // After this, a connection the device opens to the abstract socket "scrcpy" is forwarded
        // to tcp port videoPort on the side running adb.
        val commandList = listOf(
            "-s",
            telriBexInfo.address,
            "reverse",
            "localabstract:scrcpy",
            "tcp:$videoPort"
        )
        val result = AdbManager.runAdbCommand(commandList, reverseTimeout)
        LogHelper.withTag("TelriBexManager").info("reverse result: $result")
        return result.exitCode == 0
    }

    suspend fun startScreenCopy(telriBexInfo: TelriBexInfo) {
        if (!isConnected(telriBexInfo)) {
            LogHelper.withTag("TelriBexManager").warn("start screen copy: adb not connected")
            return
        }
        // All server options are joined into one argument string; codes map as audio 1 opus, 2
        // aac, 3 flac, 4 raw and video 1 h264, 2 h265, 3 av1, so audioCodec 2 with videoCodec 1
        // gives " audio_codec=aac video_codec=h264", while audio bit rate is fixed at 128000.
        val commandList = listOf(
            "-s",
            telriBexInfo.address,
            "shell",
            "CLASSPATH=/data/local/tmp/scrcpy-server",
            "app_process",
            "/",
            "com.genymobile.scrcpy.Server",
            "3.1" +
                    " log_level=INFO" +
                    " audio_codec=" + when (telriBexInfo.audioCodec) {
                1 -> "opus"
                2 -> "aac"
                3 -> "flac"
                4 -> "raw"
                else -> throw NullPointerException()
            } +
                    " video_codec=" + when (telriBexInfo.videoCodec) {
                1 -> "h264"
                2 -> "h265"
                3 -> "av1"
                else -> throw NullPointerException()
            } +
                    " video_bit_rate=${telriBexInfo.videoBitRate}" +
                    " audio_bit_rate=128000" +
                    " max_size=${telriBexInfo.maxSize}"
        )
        // This call bypasses runAdbCommand: the adb binary path is prepended by hand and
        // executeCommand is given no timeout, so how long it runs depends on executeCommand.
        val commandBase = ArrayList(commandList)
        commandBase.add(0, AdbManager.adbPath)
        // When contextRef yields no context, nothing is launched, yet the completion line below is
        // still logged.
        val context = AdbManager.contextRef?.get()
        if (context != null) {
            // HOME and TMPDIR point adb at app-owned directories, and ANDROID_ADB_SERVER_PORT
            // makes the client use the server on AdbManager.adbPort.
            val extraEnvironments: MutableMap<String, String> = mutableMapOf(
                "HOME" to context.filesDir.path,
                "TMPDIR" to context.cacheDir.path,
                "ANDROID_ADB_SERVER_PORT" to AdbManager.adbPort.toString()
            )
            // 在 IO 线程中运行 scrcpy 服务端命令
            withContext(Dispatchers.IO) {
                AdbManager.executeCommand(
                    commandBase,
                    context.filesDir,
                    extraEnvironments
                )
            }
        }
        LogHelper.withTag("TelriBexManager").info("screen copy task over!!!")
    }

    suspend fun updateLocation(
        telriBexInfo: TelriBexInfo,
        latitude: Double,
        longitude: Double,
        altitude: Double,
        bearing: Float,
        speed: Float
    ) {
        if (!isConnected(telriBexInfo)) {
            LogHelper.withTag("TelriBexManager").warn("update location: adb not connected")
            return
        }
        // Each echo is passed as a single shell string, so the redirection happens in the device
        // shell; the first write uses ">" to truncate and the rest use ">>" to append, leaving
        // five key=value lines in this order.
        val locationPath = "/data/vendor/gps/gnss"
        // 写入纬度信息（覆盖原文件）
        var commandList = listOf("-s", telriBexInfo.address, "shell", "echo LatitudeDegrees=$latitude > $locationPath")
        AdbManager.runAdbCommand(commandList, 3000)

        // 写入经度信息
        commandList = listOf("-s", telriBexInfo.address, "shell", "echo LongitudeDegrees=$longitude >> $locationPath")
        AdbManager.runAdbCommand(commandList, 3000)

        // 写入海拔信息
        commandList = listOf("-s", telriBexInfo.address, "shell", "echo AltitudeMeters=$altitude >> $locationPath")
        AdbManager.runAdbCommand(commandList, 3000)

        // 写入方向角信息
        commandList = listOf("-s", telriBexInfo.address, "shell", "echo BearingDegrees=$bearing >> $locationPath")
        AdbManager.runAdbCommand(commandList, 3000)

        // 写入速度信息
        commandList = listOf("-s", telriBexInfo.address, "shell", "echo SpeedMetersPerSec=$speed >> $locationPath")
        AdbManager.runAdbCommand(commandList, 3000)

        // 修改权限
        commandList = listOf("-s", telriBexInfo.address, "shell", "chmod", "777", locationPath)
        AdbManager.runAdbCommand(commandList, 3000)
    }

    suspend fun sendKeyEvent(telriBexInfo: TelriBexInfo, keycode: Int) {
        if (!isConnected(telriBexInfo)) {
            LogHelper.withTag("TelriBexManager").warn("ping: adb not connected")
            return
        }
        // The key code is sent as its decimal text to input keyevent, with a fixed 3000 ms
        // timeout.
        val commandList = listOf("-s", telriBexInfo.address, "shell", "input", "keyevent", keycode.toString())
        AdbManager.runAdbCommand(commandList, 3000L)
    }

    suspend fun setDisplaySize(telriBexInfo: TelriBexInfo, width: Int, height: Int, dpi: Int, connectionTimeout: Long) {
        if (!isConnected(telriBexInfo)) {
            LogHelper.withTag("TelriBexManager").warn("wm: adb not connected")
            return
        }
        // Size and density are set by two separate wm commands, size first; for width 1080 and
        // height 1920 the argument is "1080x1920", and neither result is checked.
        var commandList = listOf(
            "-s",
            telriBexInfo.address,
            "shell",
            "wm",
            "size",
            "${width}x$height"
        )
        AdbManager.runAdbCommand(commandList, connectionTimeout)
        commandList = listOf(
            "-s",
            telriBexInfo.address,
            "shell",
            "wm",
            "density",
            "$dpi"
        )
        AdbManager.runAdbCommand(commandList, connectionTimeout)
    }
}
