/*
 * Routes taps on face album list items to one of three behaviours picked by kind. Kind 0 flips
 * selection in toggle mode, or opens the person's album page when the fragment's mode is 0. Kind 1
 * flips selection in toggle mode, or else shows a dialog for the tapped face. Any other kind flips
 * one of two search-type options and folds the checked flags of the first two items into the
 * fragment's searchType.
 */
package app.album.ui

import com.drake.brv.BindingAdapter

import android.os.Bundle
import app.account.DialogDismissListener
import app.login.DialogBinder3
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.bean.SearchTypeModel

class FaceAlbumClickHandler(
    private val adapter: BindingAdapter,
    private val fragment: FaceAlbumFragment,
    private val kind: Int
) : Function2<BindingAdapter.BindingViewHolder, Int, Unit> {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
        when (kind) {
            0 -> {
                val model = holder.getModel() as AlbumRecognizeModel
                if (adapter.toggleMode) {
                    val checked = !model.checked
                    // The new value is the inverse of model.checked, which SelectionChangeListener
                    // kind 0 writes back when the adapter reports the change.
                    adapter.setChecked(holder.modelPosition, checked)
                } else if (fragment.mode == 0) {
                    val personModel = holder.getModel() as AlbumRecognizeModel
                    fragment.navigator.push(
                        AlbumPersonFragment().apply {
                            arguments = Bundle().apply {
                                putParcelable("person", personModel)
                            }
                        }
                    )
                }
            }
            1 -> {
                val model = holder.getModel() as AlbumRecognizeModel
                if (!adapter.toggleMode) {
                    // The same 11 goes to the dismiss listener, so the dialog and its lifecycle
                    // callback share one code.
                    CustomDialog.show(DialogBinder3(11, model, fragment, false)).apply {
                        setDialogLifecycleCallback(DialogDismissListener(fragment, 11))
                        setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
                    }
                    return
                } else {
                    val checked = !model.checked
                    adapter.setChecked(holder.modelPosition, checked)
                }
            }
            else -> {
                val index = holder.modelPosition
                val item = adapter.getModel<Any>(index)
                val taskModel = item as SearchTypeModel
                val wasChecked = taskModel.checked
                // The reads below expect positions 0 and 1 to both hold SearchTypeModel items; a
                // list shorter than two fails on getModel.
                adapter.setChecked(index, !wasChecked)
                val firstItem = adapter.getModel<Any>(0)
                val taskModel2 = firstItem as SearchTypeModel
                val checked1 = taskModel2.checked
                val secondItem = adapter.getModel<Any>(1)
                val taskModel3 = secondItem as SearchTypeModel
                val checked2 = taskModel3.checked
                // 0: both types, 1: first only, 2: second only, 3: none
                fragment.searchType = if (checked1 && checked2) {
                    0
                } else if (checked1) {
                    1
                } else if (checked2) {
                    2
                } else {
                    3
                }
            }
        }
    }
}
