package app.mime

import com.dalmerix.cloud.bean.RemLocalModel
import com.tencent.mmkv.MMKV
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

object LocalHistory {

    val store = MMKV.defaultMMKV()

    fun loadLocalHistory(): List<RemLocalModel> {

        val jsonArray = store.getString("local_history", "[]")

        // Missing or unparsable stored data gives an empty list instead of throwing.
        try {
            return Json.decodeFromString(ListSerializer(RemLocalModel.serializer()), jsonArray ?: "[]")

        } catch (e: Exception) {
            return emptyList()
        }
    }

    fun saveLocalHistory(item: RemLocalModel) {

        val historyList = loadLocalHistory().toMutableList()

        // An entry is one account of one device: the same account at the same address, or on the
        // device of the same serial (a login saves its entry before the serial is known, the connect
        // then saves it again with it). The newest goes first. At most five are kept, so adding a
        // sixth drops the oldest.
        historyList.removeAll { it.account == item.account && (it.ip == item.ip || it.sn.isNotEmpty() && it.sn == item.sn) }
        historyList.add(0, item)

        if (historyList.size > 5) {
            historyList.removeAt(historyList.lastIndex)
        }

        saveLocalHistory(historyList)
    }

    /** Saves [items] as the whole list, in their order (an entry changed in place keeps its row). */
    fun saveLocalHistory(items: List<RemLocalModel>) =
        store.encode("local_history", Json.encodeToString(ListSerializer(RemLocalModel.serializer()), items))
}
