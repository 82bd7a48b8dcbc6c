/*
 * Returns a layout resource id picked only by the kind fixed at construction. Neither argument of
 * invoke is read, so every call on one instance gives the same layout whatever model or position
 * is passed.
 */
package app.filebrowser

import com.dalmerix.cloud.R
import kotlin.jvm.internal.Lambda

/**
 * arity is handed only to the Lambda base class; invoke never reads it, and kind alone drives the
 * result.
 */
class LayoutIdResolver(arity: Int, val kind: Int) : Lambda<Int>(arity), Function2<Any, Int, Int> {
    override operator fun invoke(p1: Any, p2: Int): Int {
        // Kinds mostly come in pairs on one layout (0 and 1, 2 and 3, up to 26 and 27), but 6 to 9
        // and 12 to 19 all give item_file_list. Kind 28 and every value not listed, negatives
        // included, fall to item_time_header.
        return when (kind) {
            0 -> R.layout.item_tag_rv
            1 -> R.layout.item_tag_rv
            2 -> R.layout.item_tag
            3 -> R.layout.item_tag
            4 -> R.layout.item_file_grid
            5 -> R.layout.item_file_grid
            6 -> R.layout.item_file_list
            7 -> R.layout.item_file_list
            8 -> R.layout.item_file_list
            9 -> R.layout.item_file_list
            10 -> R.layout.item_share
            11 -> R.layout.item_share
            12 -> R.layout.item_file_list
            13 -> R.layout.item_file_list
            14 -> R.layout.item_file_list
            15 -> R.layout.item_file_list
            16 -> R.layout.item_file_list
            17 -> R.layout.item_file_list
            18 -> R.layout.item_file_list
            19 -> R.layout.item_file_list
            20 -> R.layout.item_search_history
            21 -> R.layout.item_search_history
            22 -> R.layout.item_search_type
            23 -> R.layout.item_search_type
            24 -> R.layout.item_tag_header
            25 -> R.layout.item_tag_header
            26 -> R.layout.item_tag_manager
            27 -> R.layout.item_tag_manager
            28 -> R.layout.item_time_header
            else -> R.layout.item_time_header
        }
    }
}
