package app.filebrowser

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.widget.StringCallback
import com.dalmerix.cloud.bean.NameModel
import com.drake.brv.utils.models
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

/** The tag screen's letter bar: scrolls the list to the header row of the letter touched. */
class TagIndexListener(private val fragment: TagFragment) : StringCallback {
    override fun onResult(str: String) {
        val list = fragment.binding.releasing as RecyclerView
        val index = list.models.orEmpty().indexOfFirst { it is NameModel && it.name == str }
        if (index >= 0) (list.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(index, 0)
    }
}

/** The tag screen's create (0) and rename (1) dialogs: the keyboard goes when the dialog closes. */
class TagDialogCallback(private val fragment: TagFragment, private val kind: Int) : DialogLifecycleCallback<CustomDialog>() {
    override fun onDismiss(dialog: CustomDialog) {
        super.onDismiss(dialog)
        fragment.hideKeyboard()
    }
}

/**
 * The create-tag dialog's OK (kind 14): a blank name shows the error; otherwise the tag is added
 * on the device (tags/add through the tag executor, SignedQueryInvoker 0), the dialog closes and
 * the tag list loads again (TagFragment; FileTagFragment's create-tag dialog, account DialogBinder 27
 * kind 12, reloads its tags).
 */
class TagCreateAction(
    private val input: com.dalmerix.cloud.ui.widget.ClearableEditText,
    private val error: android.widget.TextView,
    private val fragment: app.files2.BaseFragment,
    private val dialog: CustomDialog,
    private val kind: Int,
) : (View) -> Unit {
    override fun invoke(v: View) {
        val name = input.text.toString().trim()
        if (name.isEmpty()) {
            error.visibility = View.VISIBLE
            error.setText(com.dalmerix.cloud.R.string.file_tag_blank)
            return
        }
        app.log.LogHelper.launchScope(fragment) {
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                CloudRequestContinuation(SignedQueryInvoker(fragment, name, 0), null, 10).invoke(this)
            }
            dialog.dismiss()
            app.log.LogHelper.showToastRes(com.dalmerix.cloud.R.string.file_tag_create_success)
            if (fragment is TagFragment) fragment.loadFirstPage() else fragment.loadTags()
        }
    }
}

/** Back while the tag action sheet is up: the tag list leaves select mode and the sheet closes. */
class TagSheetBackListener(private val fragment: TagFragment) : com.kongzue.dialogx.interfaces.OnBackPressedListener<CustomDialog> {
    override fun onBackPressed(dialog: CustomDialog): Boolean {
        fragment.handleBackPressed()
        return true
    }
}
