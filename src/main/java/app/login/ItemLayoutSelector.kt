/*
 * Maps a type code to one item layout resource. When called with a receiver and a position, it
 * passes both, the string "$this$null" and that layout id to boxIntChecked, and returns its
 * result. Every branch makes the same call and only the layout id differs. Codes come in pairs
 * that share a layout, for example 6 and 7 both give item_smart_attribute. Code 28 and every code
 * not listed fall to item_view_type.
 */
package app.login

import com.dalmerix.cloud.R
import kotlin.jvm.internal.Lambda
import ui.boxIntChecked
/**
 * arity goes straight to Lambda. Implementing Function2 lets an instance stand wherever a
 * two-argument function is expected.
 */
class ItemLayoutSelector(arity: Int, val type: Int) : Lambda<Any?>(arity), Function2<Any?, Any?, Any?> {
    /**
     * position must be a Number: a null or any other value makes the cast throw before
     * boxIntChecked is reached.
     */
    override fun invoke(receiver: Any?, position: Any?): Any? = when (type) {
        0 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_select_language)
        1 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_select_language)
        2 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_local_ip)
        3 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_local_ip)
        // Codes 4 and 5 reuse the same language-selection layout as 0 and 1.
        4 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_select_language)
        5 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_select_language)
        6 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_smart_attribute)
        7 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_smart_attribute)
        8 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_nvme_attribute)
        9 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_nvme_attribute)
        10 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_upload)
        11 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_upload)
        // Codes 12–13 and 26–27 both give item_filter_with_arrow.
        12 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_filter_with_arrow)
        13 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_filter_with_arrow)
        // item_view_type is returned for 14, 15, 20, 21, 28 and the else branch.
        14 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_view_type)
        15 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_view_type)
        16 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_auth_manage)
        17 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_auth_manage)
        18 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_cloud_phone_menu)
        19 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_cloud_phone_menu)
        20 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_view_type)
        21 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_view_type)
        22 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_album_dir)
        23 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_album_dir)
        24 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_time_header)
        25 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_time_header)
        26 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_filter_with_arrow)
        27 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_filter_with_arrow)
        // Code 28 and else give the same layout, so any code outside 0–28, negative or larger,
        // also gets item_view_type.
        28 -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_view_type)
        else -> (position as Number).boxIntChecked(receiver, "\$this\$null", R.layout.item_view_type)
    }
}
