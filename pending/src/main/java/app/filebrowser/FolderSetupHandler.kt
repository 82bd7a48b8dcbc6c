/*
 * Configures a file list's adapter or checks one of its rows, depending on kind. Kind 0 takes a
 * BindingAdapter, registers long-click and click handlers on its item views, and assigns two
 * SelectionChangeHandler instances tied to the owning fragment. Any other kind takes a position
 * and a checked flag, switches the list into toggle mode if it is not already, and then checks or
 * unchecks that row.
 */
package app.filebrowser

import app.filebrowser.FileListFragment as FilterFragment
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.bindingAdapter
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import app.account.SelectionClickHandler
import app.album.ui.MultiLambda

class FolderSetupHandler(private val owner: FilterFragment, private val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(first: Any?, second: Any?): Any? {
          val b = owner;
          return when(kind){
              0->{
                  val adapter = first as BindingAdapter
                  // Long-press on a row and taps on the edit area or checkbox go to
                  // SelectionClickHandler, while a plain tap on the row goes to MultiLambda.
                  adapter.onLongClick(*intArrayOf(R.id.item), block = SelectionClickHandler(adapter, 24))
                  adapter.onClick(*intArrayOf(R.id.rl_edit,R.id.cb_file,R.id.rl_check), block = SelectionClickHandler(adapter, 25))
                  adapter.onClick(*intArrayOf(R.id.item), block = MultiLambda(adapter, 6,b))
                  adapter.k = SelectionChangeHandler(adapter, b,0)
                  adapter.l = SelectionChangeHandler(adapter, b,1)
                  Unit
              }
              else -> {
                  val position = first as Int
                        val checked = second as Boolean
                          // Entering toggle mode first means a check request made while browsing
                          // puts the list into selection mode before the row is marked.
                          if (!(b.binding!!.rv as RecyclerView).bindingAdapter.toggleMode) {
                              (b.binding!!.rv as RecyclerView).bindingAdapter.toggle()
                          }
                          val models = (b.binding!!.rv as RecyclerView).bindingAdapter.models
                          // Only FileModel rows can be checked; another row type, an index past
                          // the end or a null model list fails this test and returns false with
                          // nothing changed.
                          if (models?.getOrNull(position) is FileModel) {
                              (b.binding!!.rv as RecyclerView).bindingAdapter.setChecked(position, checked)
                              true
                          } else {
                              false
                          }
              }
          }
    }
}
