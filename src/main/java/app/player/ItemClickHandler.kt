/*
 * A single two-argument callback whose mode decides both how first, second and third are cast and
 * what p1 and p2 hold. Several modes drive sort-option lists. Tapping a new option moves the
 * single check mark and resets it to ascending, tapping the checked one flips its direction, and
 * the result is written to the owning fragment's sort fields. Other modes handle one-choice filter
 * popups, request failures that refresh a favourite icon or open login or a web app, and a reply
 * from a BleDevice during Wi-Fi setup.
 */
package app.player

import android.os.Bundle
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bhm.ble.device.BleDevice
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AppInfoModel
import com.dalmerix.cloud.bean.AppModel
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.NameArrowCheckModel
import com.dalmerix.cloud.bean.SearchTypeModel
import com.dalmerix.cloud.bean.UploadAlbumModel
import app.files2.BaseFragment
import app.files2.SortableFileFragment
import app.album.ui.AlbumFileFragment
import app.album.ui.BaseAlbumFragment as AbstractAlbumDetailFragment
import app.album.ui.FaceAlbumFragment
import app.album.ui.SmartAlbumFragment
import app.action.LoginAction
import app.device3.WifiSetupFragment
import app.device3.WifiConnectCallback
import app.filebrowser.MediaPickerFragment
import app.filebrowser.SelectAllItemsCoroutine
import app.home.AllFuncFragment
import app.login.LoginFragment
import com.drake.net.scope.AndroidScope as CatchScope
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.Helpers

/**
 * first, second and third are untyped and each branch casts them, so passing the wrong kinds for a
 * mode throws ClassCastException on the first call.
 */
class ItemClickHandler(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val mode : Int,
) : (Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?): Any {
        when (mode) {
            // Failure callback: p1 is the catch scope, p2 the Throwable, and only the captured
            // TextView is changed.
            0 -> {
                val fragment = first as VideoPlayerFragment
                val fileModel = second as FileModel
                val favoriteText = third as TextView
                val errorHandler = p1 as CatchScope
                val error = p2 as Throwable
                // The icon is refreshed only while subtitleDialog is showing, and it follows
                // is_favorites: 1 shows the favorited drawable and any other value shows the plain
                // one.
                if (fragment.subtitleDialog?.isShow == true) {
                    if (fileModel.is_favorites == 1) {
                        favoriteText.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            ContextCompat.getDrawable(
                                fragment.requireContext(),
                                R.drawable.ic_title_favorited,
                            ),
                            null,
                            null,
                        )
                    } else {
                        favoriteText.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            ContextCompat.getDrawable(
                                fragment.requireContext(),
                                R.drawable.ic_title_favorite,
                            ),
                            null,
                            null,
                        )
                    }
                }
            }

            1 -> {
                val onClick = first as RecyclerSetupScope
                val lastIndex = second as Ref.IntRef
                val fragment = third as SortableFileFragment
                val bindingAdapterPosition = p1 as ItemHolder
                val model =
                    bindingAdapterPosition.getModel<NameArrowCheckModel>()
                // Sort list with one checked row, whose index is kept in the shared IntRef. A new
                // row unchecks the old index, starts with up = false and becomes the stored index.
                // Tapping the checked row instead flips up and calls notifyChange so the bound row
                // refreshes.
                if (!model.checked) {
                    val previousIndex = lastIndex.element
                    onClick.setChecked(previousIndex, false)
                    model.up = false
                    onClick.setChecked(bindingAdapterPosition.modelPosition, true)
                    lastIndex.element = bindingAdapterPosition.modelPosition
                    // computeSortOrder gets the row position and the model, whose up flag was just
                    // reset to false, so a newly chosen row starts from its non-up order.
                    fragment.sortFileType =
                        SortableFileFragment.computeSortOrder(
                            bindingAdapterPosition.modelPosition,
                            model,
                        )
                } else {
                    model.up = !model.up
                    model.notifyChange()
                    fragment.sortFileType =
                        SortableFileFragment.computeSortOrder(
                            bindingAdapterPosition.modelPosition,
                            model,
                        )
                }
            }

            2 -> {
                val fragment = first as BaseFragment
                val deviceModel = second as DeviceModel
                val loginAction = third as LoginAction
                val errorHandler = p1 as CatchScope
                val error = p2 as Throwable
                // Opens LoginFragment with the device as the addDevice parcelable and the runtime
                // simple class name of loginAction, which Kotlin reports as null for an anonymous
                // object.
                fragment.hostActivity.startFragment(
                    LoginFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("addDevice", deviceModel)
                            putString(
                                "loginAction",
                                loginAction::class.simpleName,
                            )
                        }
                    },
                )
            }

            3 -> {
                val onClick = first as RecyclerSetupScope
                val lastIndex = second as Ref.IntRef
                val fragment = third as AlbumFileFragment
                val bindingAdapterPosition = p1 as ItemHolder
                val model =
                    bindingAdapterPosition.getModel<NameArrowCheckModel>()
                if (!model.checked) {
                    val previousIndex = lastIndex.element
                    onClick.setChecked(previousIndex, false)
                    model.up = false
                    onClick.setChecked(bindingAdapterPosition.modelPosition, true)
                    lastIndex.element = bindingAdapterPosition.modelPosition
                    val type = bindingAdapterPosition.modelPosition
                    // sortType is 2 only for position 0 with up true; a newly chosen row has up
                    // false, so it gets 1. Example: tapping the checked row 0 while up is false
                    // flips it to true and sets 2; any tap on row 1 sets 1.
                    fragment.sortType = if (type == 0 && model.up) 2 else 1
                } else {
                    model.up = !model.up
                    model.notifyChange()
                    val type = bindingAdapterPosition.modelPosition
                    fragment.sortType = if (type == 0 && model.up) 2 else 1
                }
            }

            4 -> {
                val onClick = first as RecyclerSetupScope
                val lastIndex = second as Ref.IntRef
                val fragment = third as AbstractAlbumDetailFragment
                val bindingAdapterPosition = p1 as ItemHolder
                val model =
                    bindingAdapterPosition.getModel<NameArrowCheckModel>()
                if (!model.checked) {
                    val previousIndex = lastIndex.element
                    onClick.setChecked(previousIndex, false)
                    model.up = false
                    onClick.setChecked(bindingAdapterPosition.modelPosition, true)
                    lastIndex.element = bindingAdapterPosition.modelPosition
                    val type = bindingAdapterPosition.modelPosition
                    // Same rule as the album-file list above: only row 0 in the up direction
                    // yields 2.
                    fragment.sortType = if (type == 0 && model.up) 2 else 1
                } else {
                    model.up = !model.up
                    model.notifyChange()
                    val type = bindingAdapterPosition.modelPosition
                    fragment.sortType = if (type == 0 && model.up) 2 else 1
                }
            }

            5 -> {
                    val onClick = first as RecyclerSetupScope
                // Here second is the fragment and third the popup, unlike the sort modes, where
                // second is the IntRef.
                val fragment = second as FaceAlbumFragment
                val popupWindow = third as PopupWindow
                val bindingAdapterPosition = p1 as ItemHolder
                val model =
                    bindingAdapterPosition.getModel<SearchTypeModel>()
                // Only an unchecked option acts. It is checked, its position becomes
                // selectedCount, the page reloads and the popup closes; tapping the current choice
                // does nothing.
                if (!model.checked) {
                    onClick.setChecked(bindingAdapterPosition.modelPosition, true)
                    fragment.selectedCount = bindingAdapterPosition.modelPosition
                    fragment.refreshPage()
                    popupWindow.dismiss()
                }
            }

            6 -> {
                    val onClick = first as RecyclerSetupScope
                val lastIndex = second as Ref.IntRef
                val fragment = third as FaceAlbumFragment
                val bindingAdapterPosition = p1 as ItemHolder
                val model =
                    bindingAdapterPosition.getModel<NameArrowCheckModel>()
                if (!model.checked) {
                    val previousIndex = lastIndex.element
                    onClick.setChecked(previousIndex, false)
                    model.up = false
                    onClick.setChecked(bindingAdapterPosition.modelPosition, true)
                    lastIndex.element = bindingAdapterPosition.modelPosition
                    // The field follows the row, offset by one, so row 0 gives sortField 1 and row
                    // 2 gives 3. A newly chosen field always starts at sortType 1.
                    fragment.sortField =
                        bindingAdapterPosition.modelPosition + 1 // 重置 field 索引
                    fragment.sortType = 1
                } else {
                    model.up = !model.up
                    model.notifyChange()
                    // Unlike the album-file rule, the direction applies to every row here: up
                    // gives 2, otherwise 1.
                    fragment.sortType = if (model.up) 2 else 1
                }
            }

            7 -> {
                    val onClick = first as RecyclerSetupScope
                val fragment = second as SmartAlbumFragment
                val popupWindow = third as PopupWindow
                val bindingAdapterPosition = p1 as ItemHolder
                val model =
                    bindingAdapterPosition.getModel<SearchTypeModel>()
                if (!model.checked) {
                    onClick.setChecked(bindingAdapterPosition.modelPosition, true)
                    // Same one-choice popup pattern as above, storing the position in itemCount
                    // and calling refreshData.
                    fragment.itemCount = bindingAdapterPosition.modelPosition
                    fragment.refreshData()
                    popupWindow.dismiss()
                }
            }

            // Same field and direction rules as the face-album sort above.
            8 -> {
                    val onClick = first as RecyclerSetupScope
                val lastIndex = second as Ref.IntRef
                val fragment = third as SmartAlbumFragment
                val bindingAdapterPosition = p1 as ItemHolder
                val model =
                    bindingAdapterPosition.getModel<NameArrowCheckModel>()
                if (!model.checked) {
                    val previousIndex = lastIndex.element
                    onClick.setChecked(previousIndex, false)
                    model.up = false
                    onClick.setChecked(bindingAdapterPosition.modelPosition, true)
                    lastIndex.element = bindingAdapterPosition.modelPosition
                    fragment.sortField =
                        bindingAdapterPosition.modelPosition + 1 // 重置 field 索引
                    fragment.sortType = 1
                } else {
                    model.up = !model.up
                    model.notifyChange()
                    fragment.sortType = if (model.up) 2 else 1
                }
            }

            // The payload is read as text in Charsets.UTF_8 and parsed as a decimal Int, so a
            // payload reading "1" gives 1. Non-numeric data throws NumberFormatException before
            // the callback or the cancel runs.
            9 -> {
                // The BooleanRef is cleared before parsing, so it reads false even when the
                // payload fails to parse.
                val device = p1 as BleDevice
                val data = p2 as ByteArray
                (first as Ref.BooleanRef).element = false
                (second as WifiConnectCallback).invoke(String(data, Charsets.UTF_8).toInt())
                (third as WifiSetupFragment).collectJob?.cancel()
            }

            10 -> {
                val onClick = first as RecyclerSetupScope
                val fragment = second as MediaPickerFragment
                val popupWindow = third as PopupWindow
                val bindingAdapterPosition = p1 as ItemHolder
                val model = bindingAdapterPosition.getModel<UploadAlbumModel>()
                if (!model.checked) {
                    onClick.setChecked(bindingAdapterPosition.modelPosition, true)
                    // Besides storing the position, this publishes the chosen model to
                    // selectedFilesLive before the popup closes. It then starts
                    // SelectAllItemsCoroutine in mode 1 on the IO dispatcher in the fragment's
                    // lifecycleScope, so the work is cancelled when that lifecycle is destroyed.
                    fragment.loadCount = bindingAdapterPosition.modelPosition
                    fragment.selectedFilesLive.value = model
                    popupWindow.dismiss()
                    fragment.lifecycleScope.launch(
                        Dispatchers.IO,
                        block = SelectAllItemsCoroutine(
                            fragment,
                            null,
                            1,
                        ),
                    )
                }
            }

            else -> {
                // Failure callback that opens the web app through AllFuncFragment with the
                // AppModel and AppInfoModel given at construction.
                val errorHandler = p1 as CatchScope
                val error = p2 as Throwable
                (first as AllFuncFragment).openWebApp(second as AppModel, third as AppInfoModel)
            }
        }
        return Unit
    }
}
