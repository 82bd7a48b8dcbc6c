/*
 * Serves as one shared click listener for many screens: action selects a branch, and target and
 * payload are cast to whatever that branch expects, so a wrong pairing throws ClassCastException
 * at click time, not at construction. Most branches dismiss a dialog and then run follow-up work
 * such as going back, calling a callback, saving sort choices to MMKV before reloading, or opening
 * a permission dialog. Action 12 and any unlisted number fall to the else branch, which casts
 * target to CustomDialog and payload to BaseFragment.
 */
package app.socket

import android.app.Dialog
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.drake.brv.PageRefreshLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.qiyukf.unicorn.api.event.EventCallback
import com.qiyukf.unicorn.protocol.attach.notification.CardMessageAttachment
import com.qiyukf.unicorn.protocol.attach.notification.SelectWorkSheetDetailNotifyAttachment
import com.qiyukf.unicorn.ui.activity.WorkSheetImagePreviewActivity
import com.qiyukf.unicorn.ui.viewholder.MsgViewHolderCardFloatMessage
import com.tencent.mmkv.MMKV
import androidx.recyclerview.widget.RecyclerView.ViewHolder as v1_2
import kotlin.jvm.internal.Ref
import app.album.ui.AlbumFragment
import app.album.ui.AlbumFileFragment as GalleryFragment
import app.album.ui.SmartAlbumFragment
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.files2.goBack
import app.files2.SortableFileFragment as FileListFragment
import app.permission.ui.RationaleDialogFragment as PermissionRequestDialog
import app.socket2.Device as SocketEntry

/**
 * target and payload are untyped; each action number fixes their runtime types, and action 14 puts
 * the fragment in target and the dialog in payload, the reverse of the other dialog branches.
 */
class ActionClickListener(
    val target: Any,
    val action: Int,
    val payload: Any
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val holder = target as v1_2
                val adapter = payload as SocketListAdapter
                val position = holder.c()
                // bindingAdapterPosition is -1 (RecyclerView.NO_POSITION) when the row is no
                // longer bound to the adapter, for example after removal, so such clicks are
                // dropped.
                if (position != -1) {
                    val item = adapter.p(position)
                    // Only SocketEntry items reach onItemClick; other item types are ignored, and
                    // nothing happens if the adapter has no onItemClick set.
                    if (item is SocketEntry) {
                        adapter.onItemClick?.invoke(item)
                    }
                }
            }
            1 -> {
                val holder = target as v1_2
                val adapter = payload as SocketListAdapter
                val position = holder.c()
                if (position != -1) {
                    adapter.p(position)
                    adapter.onFooterClick?.invoke()
                }
            }
            // Actions 2 to 4 forward to static helpers on the chat library's classes, passing the
            // target view, its data bean and the clicked view.
            2 -> WorkSheetImagePreviewActivity.f(
                target as WorkSheetImagePreviewActivity,
                payload as SelectWorkSheetDetailNotifyAttachment.AttachmentsBean,
                view
            )
            3 -> MsgViewHolderCardFloatMessage.CardFloatButtonItemView.a(
                target as MsgViewHolderCardFloatMessage.CardFloatButtonItemView,
                payload as CardMessageAttachment.CardDataBean,
                view
            )
            4 -> MsgViewHolderCardFloatMessage.CardFloatProductItemView.a(
                target as MsgViewHolderCardFloatMessage.CardFloatProductItemView,
                payload as CardMessageAttachment.CardDataBean,
                view
            )
            // Actions 5, 16, 18 and the else branch all dismiss the dialog and then call goBack on
            // the fragment.
            5 -> {
                val dialog = target as CustomDialog
                val fragment = payload as BaseFragment
                dialog.dismiss()
                fragment.goBack()
            }
            6 -> {
                val lastClick = target as Ref.LongRef
                val onClickAction = payload as (View) -> Unit
                // Ignores clicks that come within 600 ms of the last accepted one
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // Example: with lastClick at 10000, a click at 10500 is 500 ms later and ignored,
                // while one at 10600 runs and moves lastClick to 10600. elapsedRealtime is
                // monotonic, so wall-clock changes cannot reopen the window.
                if (elapsedRealtime - lastClick.element >= 600L) {
                    lastClick.element = elapsedRealtime
                    onClickAction(view)
                }
            }
            // Dismisses before notifying, so onInterceptEvent runs with the dialog already closed.
            7 -> {
                val dialog = target as CustomDialog
                val callback = payload as EventCallback<*>
                dialog.dismiss()
                callback.onInterceptEvent()
            }
            8 -> {
                val dialog = target as Dialog
                val callback = payload as Function0<*>
                dialog.dismiss()
                callback.invoke()
            }
            // Actions 9 and 11 are identical: close the dialog and report false to the callback.
            9 -> {
                val dialog = target as CustomDialog
                val callback = payload as (Boolean) -> Unit
                dialog.dismiss()
                callback.invoke(false)
            }
            10 -> {
                val dialog = target as CustomDialog
                val fragment = payload as FileListFragment
                dialog.dismiss()
                // The stored sort defaults to 1 when the key was never written, and a new value is
                // saved only when it differs; for example, stored 1 and fragment 3 writes 3.
                // grid_type is compared and saved the same way, defaulting to false, and the list
                // reloads either way.
                val savedSortType = MMKV.defaultMMKV().decodeInt("sort_file_type", 1)
                val sortType = fragment.sortFileType
                if (sortType != savedSortType) {
                    println("xxx set file sort:$sortType")
                    MMKV.defaultMMKV().encode("sort_file_type", sortType)
                }
                if (MMKV.defaultMMKV().decodeBool("grid_type", false) != fragment.gridType) {
                    MMKV.defaultMMKV().putBoolean("grid_type", fragment.gridType)
                }
                fragment.reload()
            }
            11 -> {
                val dialog = target as CustomDialog
                val callback = payload as (Boolean) -> Unit
                dialog.dismiss()
                callback.invoke(false)
            }
            13 -> {
                val dialog = target as CustomDialog
                val fragment = payload as GalleryFragment
                dialog.dismiss()
                // Gallery settings live in an MMKV instance keyed by the view model's cache key,
                // so each cache key keeps its own show and sort type.
                MMKV.mmkvWithID(fragment.mainViewModel.getCacheKey()).encode("gallery_show_type", fragment.showType)
                MMKV.mmkvWithID(fragment.mainViewModel.getCacheKey()).encode("gallery_sort_type", fragment.sortType)
                // Any show type other than 0 switches the title bar's right icon to
                // ic_sort_highlight; 0 restores ic_sort.
                if (fragment.showType != 0) {
                    val binding = fragment.binding
                    ((binding.titleBar as TitleBarBinding).ivRight as ImageView).setImageResource(R.drawable.ic_sort_highlight)
                } else {
                    val binding = fragment.binding
                    ((binding.titleBar as TitleBarBinding).ivRight as ImageView).setImageResource(R.drawable.ic_sort)
                }
                fragment.reload()
            }
            14 -> {
                // The tags page's sort sheet (DialogBinder 15) keeps its own keys, as the page reads them
                if (target is app.album.ui.TagListFragment) {
                    MMKV.mmkvWithID(target.mainViewModel.getCacheKey()).encode("tag_sort_field", target.sortField)
                    MMKV.mmkvWithID(target.mainViewModel.getCacheKey()).encode("tag_sort_type", target.sortType)
                    (payload as CustomDialog).dismiss()
                    target.binding.page.showLoading()
                    return
                }
                val fragment = target as AlbumFragment
                val dialog = payload as CustomDialog
                // Album sort choices are stored per user through currentUser().mmkvId(), and saved
                // before the dialog closes and the page starts loading.
                MMKV.mmkvWithID(fragment.currentUser().mmkvId()).encode("album_sort_field", fragment.sortField)
                MMKV.mmkvWithID(fragment.currentUser().mmkvId()).encode("album_sort_type", fragment.sortType)
                dialog.dismiss()
                (fragment.binding.refreshLayout as PageRefreshLayout).showLoading()
                (fragment.binding.refreshLayout as PageRefreshLayout).A()
            }
            15 -> {
                val dialog = target as CustomDialog
                val fragment = payload as SmartAlbumFragment
                dialog.dismiss()
                // Saved to the fragment's own remKv store first, so both values are written before
                // the list reloads.
                fragment.remKv.encode("smart_sort_field", fragment.sortField)
                fragment.remKv.encode("smart_sort_type", fragment.sortType)
                fragment.reloadSmartList()
            }
            16 -> {
                val dialog = target as CustomDialog
                val fragment = payload as BaseFragment
                dialog.dismiss()
                fragment.goBack()
            }
            17 -> {
                val dialog = target as CustomDialog
                val fragment = payload as Fragment
                dialog.dismiss()
                // Asks for the Bluetooth scan and connect permissions in one
                // RationaleDialogFragment; description and rationale carry string resource ids,
                // and the dialog is hosted in the fragment's child manager under the tag
                // WifiAccessPermission.
                val permissions = arrayOf("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")
                val bundle = Bundle()
                bundle.putStringArray("permissions", permissions)
                bundle.putInt("description", R.string.permission_ble_message)
                bundle.putInt("rationale", R.string.permission_ble_not_allow)
                bundle.putString("request", "requestKey")
                val permissionDialog = PermissionRequestDialog()
                permissionDialog.arguments = bundle
                permissionDialog.show(fragment.childFragmentManager, "WifiAccessPermission")
            }
            18 -> {
                val dialog = target as CustomDialog
                val fragment = payload as BaseFragment
                dialog.dismiss()
                fragment.goBack()
            }
            else -> {
                val dialog = target as CustomDialog
                val fragment = payload as BaseFragment
                dialog.dismiss()
                fragment.goBack()
            }
        }
    }
}

/** The row's position in the adapter (R8 name of bindingAdapterPosition). */
private fun v1_2.c() = bindingAdapterPosition
