// Stand-in for the app's native transfer middleware: the loopback HTTP service the native library runs inside
// the app (ServerConfig.transferBaseUrl, on NativeApis.port), which is not in the source and can't be had.
// It keeps the transfer tasks the app adds (task_type 1 upload: phone files into a device folder; 0 download:
// device files into a phone folder) and runs them one after another against the device given at init, through
// the device's own API (uploadCheck + fileUpload; downloadUrls + file/download). The task list answers by type
// and state as the app's task rows read it (running 0, waiting 1, stopped 2, done 3, failed 4); start/stop/delete act on task ids
// (start/stop with none: on every task of the type).
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.concurrent.Executors

class TransferMiddleware {
    class Task(val id: Int, val type: Int, val src: String, val des: String, val size: Long) {
        @Volatile var status = 1
        var errNo = 0
        var errMsg = ""
        var completedSize = 0L
        var completedDate = 0L
        var consumePath = ""

        /** Stopped now, at this time. */
        fun stop() {
            status = 2
            completedDate = System.currentTimeMillis() / 1000
        }

        fun json() = JSONObject().put("id", id).put("status", status).put("task_name", src.substringAfterLast('/'))
            .put("type", type).put("is_dir", 0).put("err_no", errNo).put("err_msg", errMsg)
            .put("completed_date", completedDate).put("consume_path", consumePath)
            .put("completed_files", if (status == 3) 1 else 0).put("total_files", 1)
            .put("completed_size", completedSize).put("total_size", maxOf(size, completedSize)).put("src", src).put("des", des)
    }

    /** The device set by init: its address, and the token its API takes. */
    private var deviceUrl: String? = null
    private var kid: String? = null
    private var deviceId: String? = null

    val tasks = LinkedHashMap<Int, Task>()
    private var nextId = 1
    private val runner = Executors.newSingleThreadExecutor { Thread(it, "transfer").apply { isDaemon = true } }
    private val http = OkHttpClient()
    private var server: HttpServer? = null

    val port: Int get() = server!!.address.port

    /** Starts on loopback; port 0 takes a free one. Returns the port. */
    fun start(port: Int = 0): Int {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/middleware/transfer/v1/task") { handle(it) }
        s.start()
        server = s
        return this.port
    }

    fun stop() {
        server?.stop(0)
        server = null
        runner.shutdownNow()
    }

    private fun handle(ex: HttpExchange) {
        val reply = JSONObject()
        try {
            val opt = ex.requestURI.rawQuery.orEmpty().split('&').firstOrNull { it.startsWith("opt=") }?.substringAfter('=')
            val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = try { if (text.isBlank()) JSONObject() else JSONObject(text) } catch (e: JSONException) {
                throw StandInServer.Failure(400, "Body is not JSON")
            }
            val data = synchronized(this) { answer(opt, body) }
            reply.put("error_code", 0).put("error_msg", "")
            if (data != Unit) reply.put("data", data)
        } catch (f: StandInServer.Failure) {
            reply.put("error_code", f.code).put("error_msg", f.message)
        }
        val bytes = reply.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun answer(opt: String?, body: JSONObject): Any = when (opt) {
        "init" -> {
            val ip = body.optString("ip").ifEmpty { throw StandInServer.Failure(10004, "ip is required") }
            deviceUrl = "http://$ip:${body.optInt("port")}"
            kid = body.optString("kid").ifEmpty { null }
            deviceId = body.optString("device_id").ifEmpty { null }
            Unit
        }
        "set_device_info" -> {
            deviceId = body.optString("device_id").ifEmpty { deviceId }
            Unit
        }
        "deinit" -> {
            deviceUrl = null
            tasks.values.filter { it.status < 2 }.forEach { it.stop() }
            Unit
        }
        "add" -> {
            if (deviceUrl == null) throw StandInServer.Failure(20001, "Transfer is not initialised")
            val type = body.optInt("task_type")
            val des = body.optString("des_path").ifEmpty { throw StandInServer.Failure(10004, "des_path is required") }
            val list = body.optJSONArray("task_list") ?: throw StandInServer.Failure(10004, "task_list is required")
            for (i in 0 until list.length()) {
                // An entry is a path, or a file model holding one (the album downloads send their models).
                val item = list.get(i)
                val path = if (item is JSONObject) item.optString("path") else item.toString()
                val size = if (item is JSONObject) item.optLong("size") else if (type == 1) File(path).length() else 0L
                val task = Task(nextId++, type, path, des, size)
                tasks[task.id] = task
                runner.execute { run(task) }
            }
            Unit
        }
        "get_list" -> {
            val type = body.optInt("task_type")
            val done = body.optBoolean("done")
            val list = tasks.values.filter { it.type == type && (it.status == 3) == done }
            JSONObject().put("total_count", list.size).put("task_list", JSONArray(list.map { it.json() }))
        }
        "start" -> {
            val all = body.optBoolean("all")
            val chosen = if (all) tasks.values.filter { it.status == 2 || (body.optBoolean("force") && it.status == 4) }
            else listed(body).filter { it.status == 2 || it.status == 4 }
            chosen.forEach { t -> t.status = 1; t.errNo = 0; t.errMsg = ""; runner.execute { run(t) } }
            Unit
        }
        "stop" -> {
            listed(body).filter { it.status < 2 }.forEach { it.stop() }
            Unit
        }
        "delete" -> {
            ids(body).forEach { it.status = 2; tasks.remove(it.id) }
            Unit
        }
        else -> throw StandInServer.Failure(404, "No such opt: $opt")
    }

    private fun ids(body: JSONObject): List<Task> {
        val list = body.optJSONArray("task_list") ?: throw StandInServer.Failure(10004, "task_list is required")
        return (0 until list.length()).mapNotNull { tasks[list.optInt(it)] }
    }

    /** The tasks named by id; an empty list names every task of task_type (the task pages' Start all / Pause all). */
    private fun listed(body: JSONObject) =
        if (body.optJSONArray("task_list")?.length() == 0) tasks.values.filter { it.type == body.optInt("task_type") } else ids(body)

    /** Runs a waiting task; a stopped or deleted one is left as it is. */
    private fun run(task: Task) {
        synchronized(this) {
            if (task.status != 1 || tasks[task.id] !== task) return
            task.status = 0
        }
        try {
            if (task.type == 1) upload(task) else download(task)
            synchronized(this) {
                if (task.status == 0) {
                    task.status = 3
                    task.completedDate = System.currentTimeMillis() / 1000
                }
            }
        } catch (e: Exception) {
            synchronized(this) {
                task.status = 4
                task.errNo = (e as? StandInServer.Failure)?.code ?: 1
                task.errMsg = e.message ?: e.toString()
            }
        }
    }

    private fun call(request: Request): JSONObject = http.newCall(request).execute().use { response ->
        val json = JSONObject(response.body!!.string())
        if (json.optInt("error_code") != 0) throw StandInServer.Failure(json.optInt("error_code"), json.optString("error_msg"))
        json
    }

    /** A phone file into the device folder: from the offset the device already holds, as the backup uploads do. */
    private fun upload(task: Task) {
        val file = File(task.src)
        if (!file.isFile) throw StandInServer.Failure(10003, "No such file: ${task.src}")
        val uuid = MessageDigest.getInstance("MD5").digest("${file.path} ${file.lastModified()}".toByteArray())
            .joinToString("") { "%02x".format(it) }
        val base = deviceUrl ?: throw StandInServer.Failure(20001, "Transfer is not initialised")
        val check = call(Request.Builder().url("$base/aircloud/v1/basic/file/uploadCheck?kid=${enc(kid)}&uuid=$uuid").build())
        val offset = check.getJSONObject("data").optLong("offset")
        val bytes = file.readBytes()
        val url = "$base/aircloud/v1/basic/file/fileUpload?kid=${enc(kid)}&path=${enc(task.des)}&name=${enc(file.name)}" +
            "&size=${bytes.size}&offset=$offset&uuid=$uuid&modifyTime=${file.lastModified() / 1000}"
        // A file the device holds whole already (sent before the task was stopped) is not sent again
        if (!check.getJSONObject("data").optBoolean("isExist")) call(Request.Builder().url(url).put(bytes.copyOfRange(offset.toInt(), bytes.size).toRequestBody()).build())
        task.completedSize = bytes.size.toLong()
        task.consumePath = task.des.trimEnd('/') + "/" + file.name
    }

    /** A device file into the phone folder, through the address the device gives for it. */
    private fun download(task: Task) {
        val base = deviceUrl ?: throw StandInServer.Failure(20001, "Transfer is not initialised")
        val ask = JSONObject().put("kid", kid).put("paths", JSONArray().put(task.src)).toString()
            .toRequestBody("application/json".toMediaType())
        val urls = call(Request.Builder().url("$base/gateway/api/v1/file/downloadUrls").post(ask).build())
            .getJSONObject("data").getJSONObject("pathMap")
        val address = urls.optString(task.src).ifEmpty { throw StandInServer.Failure(10003, "No such file: ${task.src}") }
        val target = File(task.des, task.src.substringAfterLast('/'))
        http.newCall(Request.Builder().url(base + address).build()).execute().use { response ->
            if (!response.isSuccessful) throw StandInServer.Failure(response.code, "HTTP ${response.code}")
            target.parentFile?.mkdirs()
            val bytes = response.body!!.bytes()
            target.writeBytes(bytes)
            task.completedSize = bytes.size.toLong()
        }
        task.consumePath = target.path
    }

    private fun enc(v: String?) = URLEncoder.encode(v.orEmpty(), "UTF-8")
}
