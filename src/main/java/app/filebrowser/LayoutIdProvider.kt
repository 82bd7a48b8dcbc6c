/*
 * Maps a mode number to an item layout resource id; the result depends on mode alone, and neither
 * the item nor its index changes it.
 */
package app.filebrowser

import com.dalmerix.cloud.R
import kotlin.jvm.internal.Lambda

/** Returns the item layout id for a list; [mode] picks the layout. */
class LayoutIdProvider(arity: Int, val mode: Int) : Lambda<Int>(arity), Function2<Any, Int, Int> {

    override fun invoke(p1: Any, p2: Int): Int {
        when (mode) {
            0, 1, 12, 13 -> {
                val it = p2 as Number
                return R.layout.item_media_file
            }

            2, 3, 4, 5, 6, 7, 8, 9 -> {
                val it = p2 as Number
                return R.layout.item_file_list
            }

            10, 11 -> {
                val it = p2 as Number
                return R.layout.item_time_header
            }

            14, 15 -> {
                val it = p2 as Number
                return R.layout.item_upload_album
            }

            16 -> {
                val it = p2 as Number
                return R.layout.item_knowledge_file
            }

            else -> {}
        }
        // Modes outside every case, e.g. 17 or -1, leave the empty else and get
        // item_knowledge_file, the same id as mode 16.
        val it = p2 as Number
        return R.layout.item_knowledge_file
    }

}
