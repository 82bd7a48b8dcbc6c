// Stand-in for the device's album endpoints that the source does not name (their paths are chosen
// in the style of the other /aircloud/v1/photoAlbum calls): the album search page's history and
// smart-search switch, and a person's details. Each device keeps its search history and its smart
// search switch here; persons are what face recognition found, and this stand-in device runs
// none, so it knows no person and refuses a person id as a device with no such person would.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections
import java.util.WeakHashMap

private class AlbumSearchState {
    val history = mutableListOf<JSONObject>()
    var smartSearch = false
}

private val searchStates = Collections.synchronizedMap(WeakHashMap<StandInServer.Device, AlbumSearchState>())

private fun StandInServer.searchState(c: StandInServer.Call) =
    deviceOfKid(c).let { d -> searchStates.getOrPut(d) { AlbumSearchState() } }

/** Adds the album search and person endpoints to this server. */
fun StandInServer.addAlbumRoutes() {
    route("/aircloud/v1/photoAlbum/search/history") { c ->
        val s = searchState(c)
        synchronized(s) { JSONObject().put("list", JSONArray(s.history)) }
    }
    route("/aircloud/v1/photoAlbum/search/history/clear") { c ->
        val s = searchState(c)
        synchronized(s) { s.history.clear() }
        Unit
    }
    route("/aircloud/v1/photoAlbum/search/smart/get") { c -> JSONObject().put("enable", searchState(c).smartSearch) }
    route("/aircloud/v1/photoAlbum/search/smart/set") { c ->
        val enable = c.body.opt("enable") as? Boolean ?: throw StandInServer.Failure(10004, "enable is required")
        searchState(c).smartSearch = enable
        Unit
    }
    route("/aircloud/v1/photoAlbum/person/detail") { c ->
        deviceOfKid(c)
        val id = c.body.optInt("personId", -1)
        throw StandInServer.Failure(10404, "No such person: $id")
    }
}
