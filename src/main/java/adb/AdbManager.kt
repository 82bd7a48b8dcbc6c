package adb

import android.content.Context
import android.util.Log
import com.dalmerix.cloud.App
import com.dalmerix.libs.adb.CommandResult
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.net.ServerSocket
import java.util.concurrent.TimeoutException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import telribex.OutputLogger
import kotlinx.coroutines.delay
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Runs the adb binary shipped in the app's native library directory.
 */
object AdbManager {

    /**
     * Application Context.
     *
     * 应用上下文。
     */
    var contextRef: WeakReference<Context>? = null

    /**
     * adb可执行文件路径 (nativeLibraryDir/libadb.so)
     */
    var adbPath: String = ""

    /**
     * Default adb service port.
     * 默认adb服务端口
     */
    var adbPort: Int = 5138


    /**
     * Splits the total timeout into stdout and stderr timeouts.
     */
    private fun splitTimeout(timeoutMillis: Long): Pair<Long, Long> {
        // At 4000 ms or less the time is halved, so 3000 gives 1500 and 1500.
        if (timeoutMillis <= 4000) {
            return Pair(timeoutMillis / 2, timeoutMillis / 2)
        }
        var outTimeout = (timeoutMillis * 0.8).toLong()
        outTimeout = if (outTimeout < 1000) 1000 else outTimeout
        // The stderr floor can push the sum past the input. 10000 gives 8000 and 2000, but 5000
        // gives 4000 and 2000.
        var errTimeout = timeoutMillis - outTimeout
        errTimeout = if (errTimeout < 2000) 2000 else errTimeout
        return Pair(outTimeout, errTimeout)
    }

    /**
     * The process is killed before its streams are closed. Close errors are ignored so that one
     * failing stream does not leave the others open.
     */
    private fun closeStreams(process: Process) {
        killProcess(process)
        for (stream in listOf(
            process.inputStream,
            process.errorStream,
            process.outputStream
        )) {
            try {
                stream.close()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * A null line and a failed read both fall back to default.
     */
    private suspend fun awaitOrDefault(deferred: Deferred<String?>, default: String): String =
        try {
            deferred.await() ?: default
        } catch (e: Exception) {
            default
        }


    /**
     * The negative codes, like the -1 for a missing context, mark failures of this runner rather
     * than exit codes from adb.
     */
    private fun errorResult(process: Process, e: Exception): CommandResult {
        killProcess(process)
        return when (e) {
            is TimeoutException -> CommandResult(
                exitCode = -100,
                stdout = "",
                stderr = "Stream reading timed out: ${e.message}",
                timedOut = true
            )

            is IOException -> CommandResult(
                exitCode = -102,
                stdout = "",
                stderr = "IO error: ${e.message}",
                timedOut = false
            )

            else -> CommandResult(
                exitCode = -101,
                stdout = "",
                stderr = "Unexpected error: ${e.message}",
                timedOut = false
            )
        }
    }

    /**
     * Reads all lines from inputStream continuously and calls the provided callback for each line.
     *
     * Suspends until the stream ends, a read fails or the coroutine is no longer active.
     *
     * @param inputStream The stream to read from
     * @param callback    The callback to be called for every read line, takes one `String` parameter (read line)
     */
    suspend fun readLines(inputStream: InputStream, callback: (String) -> Unit) {
        BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8), 8192).use { reader ->
            while (coroutineContext[Job]?.isActive != false) {
                val line = try {
                    runInterruptible { reader.readLine() }
                } catch (e: IOException) {
                    // A read error ends the loop just like end of stream.
                    null
                } ?: break
                callback(line)
                // Each line is followed by a 100 ms pause, which caps delivery at about ten lines
                // a second.
                delay(100L)
            }
        }
    }

    /**
     * Reads a single line from inputStream with a timeout.
     *
     * @param inputStream   The stream to read from
     * @param timeoutMillis The maximum time to wait in milliseconds
     * @return The read line or null if timeout occurred or stream ended
     */
    suspend fun readLineWithTimeout(inputStream: InputStream, timeoutMillis: Long): String? {
        return try {
            withTimeout(timeoutMillis) {
                // Only the first line is returned. A timeout or any other failure also gives null,
                // so callers cannot tell it from end of stream.
                runInterruptible { inputStream.bufferedReader().readLine() }
            }
        } catch (e: TimeoutCancellationException) {
            return null // Timeout occurred
        } catch (e: Exception) {
            return null // Some other error occurred
        }
    }

    /**
     * Reads everything inputStream gives until it ends, or null on a timeout or failure (the output
     * of "adb devices" is a header line followed by one line per device).
     */
    suspend fun readTextWithTimeout(inputStream: InputStream, timeoutMillis: Long): String? = try {
        withTimeout(timeoutMillis) { runInterruptible { inputStream.bufferedReader().readText() } }
    } catch (e: Exception) {
        null
    }

    /**
     * Runs adb with [args]; HOME, TMPDIR and ANDROID_ADB_SERVER_PORT are set for the process.
     */
    suspend fun runAdbCommand(args: List<String>, timeoutMillis: Long): CommandResult {
        val command = args.toMutableList()
        // adbPath becomes the first element of a copy, so the caller's list is left unchanged.
        command.add(0, adbPath)
        val context = contextRef?.get()
            ?: return CommandResult(
                exitCode = -1,
                stdout = "",
                stderr = "Check whether it is initialized ",
                timedOut = false
            )
        val filesDir = context.filesDir
        // ANDROID_ADB_SERVER_PORT points the adb client and server at the port picked in initAdb.
        val env = mapOf(
            "HOME" to context.filesDir.path,
            "TMPDIR" to context.cacheDir.path,
            "ANDROID_ADB_SERVER_PORT" to adbPort.toString(),
        )
        return withContext(Dispatchers.IO) {
            val process = ProcessBuilder(command)
                .directory(filesDir)
                .apply { environment().putAll(env) }
                .start()
            try {
                val (outTimeout, errTimeout) = splitTimeout(timeoutMillis)
                val stdout = async { readTextWithTimeout(process.inputStream, outTimeout) }
                val stderr = async { readLineWithTimeout(process.errorStream, errTimeout) }
                // The timeout applies only to the stream reads. waitFor blocks until adb exits or
                // the coroutine is cancelled.
                val exitCode = runInterruptible(block = ProcessWaiter(process, 0))
                val result = CommandResult(
                    exitCode = exitCode,
                    stdout = awaitOrDefault(stdout, ""),
                    stderr = awaitOrDefault(stderr, ""),
                    timedOut = false
                )
                closeStreams(process)
                result
            } catch (e: Exception) {
                closeStreams(process)
                errorResult(process, e)
            }
        }
    }

    /**
     * Runs a full command line (adb path first) in [directory] with [environment] added, passing
     * each output line to OutputLogger until the process ends.
     */
    suspend fun executeCommand(command: List<String>, directory: File, environment: Map<String, String>) {
        val process = ProcessBuilder(command).directory(directory).apply { environment().putAll(environment) }.start()
        try {
            coroutineScope {
                launch { readLines(process.inputStream, OutputLogger.STDOUT) }
                launch { readLines(process.errorStream, OutputLogger.STDERR) }
                runInterruptible { process.waitFor() }
            }
        } finally {
            killProcess(process)
        }
    }

    /**
     * Kills the given process forcibly.
     * 强制终止给定进程
     */
    fun killProcess(process: Process) {
        if (!process.isAlive)
            return // It's already dead
        // There are up to three attempts 50 ms apart, which blocks the calling thread for about
        // 150 ms at most.
        var killCountdown = 3
        do {
            try {
                process.destroyForcibly()
                Thread.sleep(50L)
                if (!process.isAlive)
                    return
            } catch (e: Exception) {
            }
        } while (--killCountdown >= 1)

        if (process.isAlive)
            Log.w("LDC_ADBLog", "Failed to kill process after 3 attempts!")
    }

    /**
     * 程序启动时初始化adb
     *
     * 1. 存储上下文
     *
     * 2. 确定adb可执行文件路径
     *
     * 3. 重启adb服务并选择空闲端口
     */
    suspend fun initAdb(context: App) {

        // 1.存储上下文
        contextRef = WeakReference(context)

        // 2.获取adb可执行文件路径
        adbPath =
            context.applicationInfo.nativeLibraryDir + File.separator + "libadb.so"

        // kill-server targets the port that adbPort held before this call, which is 5138 on a
        // first run.
        val killServerResult = runAdbCommand(listOf("kill-server"), 10000L)
        Log.i("LDC_ADBLog", "adb kill-server: $killServerResult")

        // 3.获取空闲端口 (5138..5148 均被占用时使用5138)
        val startPort = 5138
        val maxPort = 5148
        var port = startPort
        var candidate = startPort
        // A port counts as free if a ServerSocket can bind it. The first free port from 5138 to
        // 5148 is taken, and if all are busy port stays 5138.
        while (true) {
            try {
                ServerSocket(candidate).close()
                port = candidate
            } catch (e: IOException) {
                if (candidate != maxPort) {
                    candidate++
                    continue
                }
            }
            break
        }
        adbPort = port
        Log.d("LDC_ADBLog", "init adb port: $adbPort")

        val startServerResult = runAdbCommand(listOf("start-server"), 10000L)
        Log.i("LDC_ADBLog", "adb start-server: $startServerResult")

        Log.i("LDC_ADBLog", "adb init finished. lib version = 1.0.4")
    }

    /**
     * release the adb
     */
    suspend fun releaseAdb() {
        // After the context is cleared, runAdbCommand returns -1 until initAdb runs again.
        val killServerResult = runAdbCommand(listOf("kill-server"), 3000L)
        Log.i("LDC_ADBLog", "adb release: $killServerResult")
        contextRef?.clear()
        contextRef = null
    }
}
