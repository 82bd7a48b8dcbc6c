// Stand-in for the device's space list (the older list call, /gateway/api/v1/basic/file/get_space_list,
// which the share-in screen makes): the device's system space, its whole folder ("/"), with the folder's
// real sizes. The caller is named by its device token (kid); an unknown one is refused.
package standin

import org.json.JSONArray
import org.json.JSONObject

/** Adds the space list endpoint to this server. */
fun StandInServer.addSpaceRoutes() {
    route("/gateway/api/v1/basic/file/get_space_list") { c ->
        JSONObject().put("space_list", JSONArray().put(systemSpace(deviceOfKid(c))))
    }
}

/** The device's system space: its whole folder ("/"), with the folder's real sizes. */
fun systemSpace(d: StandInServer.Device): JSONObject =
    JSONObject().put("is_system_disk", 1).put("is_disk", false).put("name", d.deviceName).put("path", "/")
        .put("total_size", d.folder.totalSpace).put("available_size", d.folder.usableSpace)
