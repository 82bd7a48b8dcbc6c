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
