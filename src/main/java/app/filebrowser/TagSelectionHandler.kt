/*
 * Keeps the tag list and its title bar in step with the adapter's selection: one instance handles
 * toggle-mode changes, another checked-state changes, each receiving a position and two flags.
 * Entering toggle mode rewrites the title bar, pads the list and shows a bottom dialog stored in
 * fragment.dialog. While that dialog shows, the checked handler updates the count and the rename
 * row, and leaving toggle mode dismisses the dialog. The casts of fragment.binding.surface and
 * releasing require a TitleBarBinding and a RecyclerView.
 */
package app.filebrowser

import app.filebrowser.TagSheetBackListener as LayoutChangeListener
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import app.data.TitleBarBinding
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.bindingAdapter
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.TagModel

// kind 0 reacts to toggle-mode changes of the tag list, any other kind to checked-state changes.
class TagSelectionHandler(val adapter: BindingAdapter, val fragment: TagFragment, val kind: Int) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(any: Any?, any2: Any?, any3: Any?): Any? {
        return when (kind) {
            0 -> {
                val intVal = any as Int
                val boolVal = any2 as Boolean
                val boolVal2 = any3 as Boolean
                // Only tag rows react; every tag row gets its edit flag, but the title bar and
                // dialog change only when the third flag is true.
                if (adapter.getItemViewType(intVal) == R.layout.item_tag_manager) {
                    val model = adapter.getModel<TagModel>(intVal)
                    model.edit = boolVal
                    model.notifyChange()
                    if (boolVal2) {
                        // Bottom padding is 60 dp in pixels: 60 times the density plus 0.5,
                        // truncated, so density 2.75 gives 165.5 and then 165 px.
                        if (boolVal) {
                            (fragment.binding.surface as TitleBarBinding).selectIcon.setVisibility(View.GONE)
                            (fragment.binding.surface as TitleBarBinding).selectTitle.setVisibility(View.VISIBLE)
                            (fragment.binding.surface as TitleBarBinding).actionText.setText(R.string.file_select_all)
                            (fragment.binding.surface as TitleBarBinding).bottomBar.setVisibility(View.GONE)
                            (fragment.binding.releasing as RecyclerView).setPadding(0, 0, 0, (60.0f * fragment.requireAppContext().resources.displayMetrics.density + 0.5f).toInt())
                            val getBindingAdapter = (fragment.binding.releasing as RecyclerView).bindingAdapter
                            // toggle() flips the mode, so the guard keeps it from switching an
                            // already toggled list back off.
                            if (true != getBindingAdapter.toggleMode) {
                                getBindingAdapter.toggle()
                            }
                            // Background touches are not intercepted, so the list behind the
                            // bottom dialog stays usable; the dialog is kept on the fragment so
                            // later callbacks can update or dismiss it.
                            fragment.dialog = CustomDialog.show(DialogViewBinder(fragment, 1)).setOnBackPressedListener(LayoutChangeListener(fragment)).setBkgInterceptTouch(false).setAlign(CustomDialog.ALIGN.BOTTOM)
                        } else {
                            (fragment.binding.surface as TitleBarBinding).selectIcon.setVisibility(View.VISIBLE)
                            (fragment.binding.surface as TitleBarBinding).selectTitle.setVisibility(View.GONE)
                            (fragment.binding.surface as TitleBarBinding).actionText.setText(R.string.btn_create)
                            (fragment.binding.surface as TitleBarBinding).titleText.setText(R.string.file_action_tag)
                            (fragment.binding.releasing as RecyclerView).setPadding(0, 0, 0, 0)
                            // Dismissal is skipped when no dialog was ever shown.
                            val baseDialog = fragment.dialog
                            if (baseDialog != null) {
                                baseDialog.dismiss()
                            }
                            val getBindingAdapter2 = (fragment.binding.releasing as RecyclerView).bindingAdapter
                            if (getBindingAdapter2.toggleMode) {
                                getBindingAdapter2.toggle()
                            }
                        }
                    }
                }
                Unit
            }
            else -> {
                val intVal = any as Int
                val boolVal = any2 as Boolean
                val boolVal2 = any3 as Boolean
                // There is no view-type check here, so the position must hold a TagModel.
                val model = adapter.getModel<TagModel>(intVal)
                model.checked = boolVal
                model.notifyChange()
                if (adapter.toggleMode) {
                    val textView = (fragment.binding.surface as TitleBarBinding).titleText
                    val recyclerAdapter = (fragment.binding.releasing as RecyclerView).bindingAdapter
                    // The count is taken from the RecyclerView's adapter; the third flag then
                    // picks the action label, select-nothing when true and select-all when false.
                    textView.setText(fragment.getString(R.string.file_selected_title, recyclerAdapter.checkedPosition.size.toString()))
                    if (boolVal2) {
                        (fragment.binding.surface as TitleBarBinding).actionText.setText(R.string.file_select_nothing)
                    } else {
                        (fragment.binding.surface as TitleBarBinding).actionText.setText(R.string.file_select_all)
                    }
                    val dialog = fragment.dialog
                    if (dialog != null && dialog.isShow()) {
                        val dialog2 = fragment.dialog!!
                        // With two or more tags checked the rename row is hidden, and with zero or
                        // one it is shown.
                        dialog2.customView.findViewById<LinearLayout>(R.id.ll_rename).setVisibility(
                            if ((fragment.binding.releasing as RecyclerView).bindingAdapter.checkedPosition.size > 1) View.GONE else View.VISIBLE
                        )
                    }
                    // Unchecking the last tag flips the adapter out of toggle mode.
                    if (adapter.checkedPosition.size == 0) {
                        adapter.toggle()
                    }
                }
                Unit
            }
        }
    }

}
