/*
 * Handles a folder name chosen in a search dialog by scrolling the owner's releasing list to that
 * entry, and hands the dialog's back press to the owner.
 */
package app.filebrowser

import androidx.recyclerview.widget.LinearLayoutManager

import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBackPressedListener
import com.dalmerix.cloud.bean.NameModel

import app.widget.StringCallback
import com.drake.brv.utils.models

class FolderSearchListener(private val owner: BaseFileFragment) :
    OnBackPressedListener<CustomDialog>, StringCallback {
    override fun onResult(folderName: String) {
        val files = owner.binding!!.releasing.models
        // Matching uses NameModel equality on a model built from the name alone; a null list or no
        // match gives -1 and nothing scrolls.
        val index = files?.indexOf(NameModel(folderName)) ?: -1
        if (index != -1) {
            val layoutManager = owner.binding!!.releasing.layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(index, 0)
        }
    }

    override fun onBackPressed(dialog: CustomDialog): Boolean {
        owner.onBackPressed()
        return true
    }
}
