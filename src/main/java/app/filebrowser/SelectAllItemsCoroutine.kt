/*
 * Walks the picker list's models, setting FileModel.checked and TimeHeaderModel.all to the same
 * value and notifying each one, then hands off to RefreshHeaderCoroutine on the main dispatcher.
 */
package app.filebrowser

import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.TimeHeaderModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.drake.brv.utils.models

class SelectAllItemsCoroutine(
    private val fragment: MediaPickerFragment,
    private val i: Int,
) : suspend (CoroutineScope) -> Unit {

    /** The launch form: (fragment, continuation slot, kind). */
    constructor(fragment: MediaPickerFragment, continuation: Any?, i: Int) : this(fragment, i)

    override suspend fun invoke(scope: CoroutineScope) {
        // binding!! throws if the fragment's view binding has been cleared; a null model list
        // skips the loop but still runs the refresh.
        val items = fragment.binding!!.listContainer.models
        // Variant 0 checks every item, any other variant unchecks them
        val i1 = i
        if (items != null) {
            for (o in items) {
                if (o is FileModel) {
                    o.checked = if(i1==0) true else false
                    o.notifyChange()
                } else if (o is TimeHeaderModel) {
                    o.all = if(i1==0) true else false
                    o.notifyChange()
                }
            }
        }
        // The header refresh uses variant 2 after checking and variant 3 after unchecking.
        withContext(Dispatchers.Main, RefreshHeaderCoroutine(fragment, if(i1==0) 2 else 3))
    }
}
