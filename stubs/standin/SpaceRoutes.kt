// Stand-in for the device's space list (the older list call, /gateway/api/v1/basic/file/get_space_list,
// which the share-in screen makes): the device's system space, its whole folder ("/"), and its PC disks (the disks
// of computers it holds, each a folder of the device: /PC/<name>), each with its folder's real sizes in KB, as the
// space rows read them.
// The caller is named by its device token (kid); an unknown one is refused.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** Adds the space list endpoint to this server. */
fun StandInServer.addSpaceRoutes() {
    route("/gateway/api/v1/basic/file/get_space_list") { c ->
        val d = deviceOfKid(c)
        JSONObject().put("space_list", JSONArray(listOf(systemSpace(d)) + pcDiskSpaces(d)))
    }
}

/** The device's system space: its whole folder ("/"), with the folder's real sizes in KB. */
fun systemSpace(d: StandInServer.Device): JSONObject =
    JSONObject().put("is_system_disk", 1).put("is_disk", false).put("name", d.deviceName).put("path", "/")
        .put("total_size", d.folder.totalSpace / 1024).put("available_size", d.folder.usableSpace / 1024)

private val pcDiskNames: MutableMap<StandInServer.Device, MutableList<String>> = Collections.synchronizedMap(WeakHashMap())

/** The names of the device's PC disks (none until a test adds one). */
val StandInServer.Device.pcDisks: MutableList<String> get() = pcDiskNames.getOrPut(this) { CopyOnWriteArrayList() }

/** The device's PC disks as spaces (is_disk), each its folder /PC/<name>, sizes in KB. */
fun pcDiskSpaces(d: StandInServer.Device): List<JSONObject> = d.pcDisks.map { name ->
    val folder = java.io.File(d.folder, "PC/$name").apply { mkdirs() }
    JSONObject().put("is_disk", true).put("name", name).put("path", "/PC/$name")
        .put("total_size", folder.totalSpace / 1024).put("available_size", folder.usableSpace / 1024)
}
