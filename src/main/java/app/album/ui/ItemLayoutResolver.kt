/*
 * Maps an adapter item to a layout resource by kind: every branch casts the position to Number and
 * hands it, the receiver and one layout id to boxIntChecked, returning whatever that gives back.
 * Most kinds come in adjacent pairs sharing a layout, and kind 28 shares its layout with every
 * unlisted kind. The arity passed to Lambda comes straight from the constructor and does not
 * depend on kind.
 */
package app.album.ui

import ui.boxIntChecked

import ui.Helpers
import com.dalmerix.cloud.R
import kotlin.jvm.internal.Lambda

/**
 * (Any?, Any?) -> Any?
 * Layout resolvers for adapter item types, picked by [kind].
 */
class ItemLayoutResolver(
    arity: Int,
    val kind: Int,
) : Lambda<Any?>(arity), (Any?, Any?) -> Any? {

    /**
     * A null receiver throws at the !! and a position that is not a Number throws a
     * ClassCastException, before any layout is chosen.
     */
    override fun invoke(receiver: Any?, position: Any?): Any? {
        return when (kind) {
            // Kinds 0 to 3, 6, 7, 10, 11, 16 and 17 all use item_filter_with_arrow.
            0 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_filter_with_arrow)
            1 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_filter_with_arrow)
            2 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_filter_with_arrow)
            3 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_filter_with_arrow)
            // Kinds 4 and 5 are the only ones using item_time_header.
            4 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_time_header)
            5 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_time_header)
            6 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_filter_with_arrow)
            7 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_filter_with_arrow)
            // Kinds 8 and 9 use item_album_smart.
            8 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_album_smart)
            9 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_album_smart)
            10 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_filter_with_arrow)
            11 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_filter_with_arrow)
            12 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_view_type)
            13 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_view_type)
            // Kinds 14, 15, 18 and 19 share item_face_switch, so changing that layout affects all
            // four.
            14 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_face_switch)
            15 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_face_switch)
            16 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_filter_with_arrow)
            17 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_filter_with_arrow)
            18 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_face_switch)
            19 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_face_switch)
            // Kinds 20 to 27 pair up in order: backup album, device, BLE device and file protocol
            // layouts.
            20 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_backup_album)
            21 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_backup_album)
            22 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_device)
            23 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_device)
            24 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_ble_device)
            25 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_ble_device)
            26 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_file_protocol)
            27 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_file_protocol)
            // Kind 28 is listed separately but matches the else branch, so any kind above 28 or
            // below 0 also gets item_lan_device.
            28 -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_lan_device)
            else -> (position as Number).boxIntChecked(receiver!!, "\$this\$null", R.layout.item_lan_device)
        }
    }
}
