// Stand-in for the device's cloud-phone service, reached through the gateway proxy (x-route): the
// phones the device runs (list, info, create with its progress, restart / shut down, restore,
// delete, rename), the users each phone is shared with, and the system packages offered for them. Operations finish at once; their
// progress reads 100. The phones themselves (adb, the screen stream) are not played here.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections
import java.util.UUID
import java.util.WeakHashMap

/** One cloud phone of a device: state code (the PhoneState ordinal), its last operation, its sharers. */
class StandInPhone(val appId: String, var name: String) {
    var status = RUNNING
    var lastOp = OP_LAUNCH
    val sharers = LinkedHashMap<String, Long>()

    fun toJson(): JSONObject = JSONObject().put("appId", appId).put("composeId", appId).put("name", name)
        .put("status", status).put("statusReason", 0).put("otaName", "cloudphone").put("version", "1.0.0")
        .put("tcpPorts", JSONObject().put("adb", 5555).put("rtp", 27183))
        .put("tcpPort", JSONArray().put(5555))

    companion object {
        const val SHUTDOWN = 1
        const val RUNNING = 2
        const val OP_LAUNCH = 0
        const val OP_REBOOT = 4
        const val OP_SHUTDOWN = 5
    }
}

private val phonesOfDevice: MutableMap<StandInServer.Device, MutableMap<String, StandInPhone>> =
    Collections.synchronizedMap(WeakHashMap())

/** The cloud phones of [d], by appId, in creation order. */
fun StandInServer.phonesOf(d: StandInServer.Device): MutableMap<String, StandInPhone> =
    phonesOfDevice.getOrPut(d) { Collections.synchronizedMap(LinkedHashMap()) }

private val packagesOfDevice: MutableMap<StandInServer.Device, MutableList<JSONObject>> =
    Collections.synchronizedMap(WeakHashMap())

/** The cloud-phone system packages [d] offers (UpgradeVO fields: id, name, version, isForce, size ...). */
fun StandInServer.upgradePackagesOf(d: StandInServer.Device): MutableList<JSONObject> =
    packagesOfDevice.getOrPut(d) { Collections.synchronizedList(ArrayList()) }

/** Adds the cloud-phone routes to this server. */
fun StandInServer.addScreenCopyRoutes() {
    fun phone(c: StandInServer.Call, d: StandInServer.Device): StandInPhone {
        val appId = c.param("appId") ?: throw StandInServer.Failure(10004, "appId is required")
        return phonesOf(d)[appId] ?: throw StandInServer.Failure(30001, "No such cloud phone")
    }
    proxyRoute("/aircloud/v1/cloudphone/phoneList") { _, d ->
        JSONObject().put("phone", JSONArray(phonesOf(d).values.map { it.toJson() }))
    }
    // path not in the source (chosen beside the other ota routes): the device's system packages
    proxyRoute("/aircloud/v1/cloudphone/ota/list") { _, d -> JSONArray(upgradePackagesOf(d).toList()) }
    proxyRoute("/aircloud/v1/cloudphone/phoneInfo") { c, d -> phone(c, d).toJson() }
    proxyRoute("/aircloud/v1/telribex/create") { _, d ->
        val phones = phonesOf(d)
        val created = StandInPhone(UUID.randomUUID().toString(), "Cloud phone ${phones.size + 1}")
        phones[created.appId] = created
        JSONObject().put("appId", created.appId)
    }
    proxyRoute("/aircloud/v1/telribex/progress") { c, d ->
        val p = phone(c, d)
        JSONObject().put("op_type", p.lastOp).put("step", 1).put("status", 0).put("progress", 100)
    }
    proxyRoute("/aircloud/v1/telribex/manage") { c, d ->
        val p = phone(c, d)
        when (c.param("action")) {
            "restart" -> {
                p.status = StandInPhone.RUNNING
                p.lastOp = StandInPhone.OP_REBOOT
            }
            "off" -> {
                p.status = StandInPhone.SHUTDOWN
                p.lastOp = StandInPhone.OP_SHUTDOWN
            }
            else -> throw StandInServer.Failure(10004, "Unknown action")
        }
        Unit
    }
    proxyRoute("/aircloud/v1/telribex/recovery") { c, d ->
        val p = phone(c, d)
        p.status = StandInPhone.RUNNING
        p.sharers.clear()
        Unit
    }
    proxyRoute("/aircloud/v1/telribex/delete") { c, d ->
        phonesOf(d).remove(phone(c, d).appId)
        Unit
    }
    proxyRoute("/aircloud/v1/telribex/rename") { c, d ->
        val name = c.param("newName")?.trim().orEmpty()
        if (name.isEmpty()) throw StandInServer.Failure(10004, "newName is required")
        phone(c, d).name = name
        Unit
    }
    fun sharers(p: StandInPhone) = JSONArray(p.sharers.entries.mapIndexed { i, (sharer, time) ->
        JSONObject().put("Id", i + 1).put("appId", p.appId).put("createTime", time).put("sharer", sharer)
    })
    proxyRoute("/aircloud/v1/telribex/share/list") { c, d -> sharers(phone(c, d)) }
    proxyRoute("/aircloud/v1/telribex/share/update") { c, d ->
        val p = phone(c, d)
        val sharer = c.param("sharer")?.takeIf { it.isNotEmpty() } ?: throw StandInServer.Failure(10004, "sharer is required")
        when (c.param("action")) {
            "1" -> p.sharers.putIfAbsent(sharer, System.currentTimeMillis() / 1000)
            "0" -> p.sharers.remove(sharer)
            else -> throw StandInServer.Failure(10004, "Unknown action")
        }
        sharers(p)
    }
}
