/*
 * Reacts to the file list fragment's dialog and selection events by kind. Kind 0 clears the
 * fragment's dialog and pops back to an earlier screen; kind 1 clears the j1 and B flags on the
 * refresh layout; any other kind brings the refresh layout, the title and drag selection in line
 * with the adapter's toggle mode and checked count.
 */
package app.filebrowser

import app.filebrowser.FileListFragment as FilterFragment
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.bindingAdapter
import app.home.AllFuncFragment
import app.backup.MainFragment

class StateRefreshTask(private val owner: FilterFragment, private val kind: Int) : () -> Unit {

    override fun invoke() {
                val b = owner;
                when(kind){
                    0->{
                        b.dialog = null
                        // AllFuncFragment is the target when it is on the stack; otherwise the pop
                        // goes to MainFragment.
                        if (b.findFragment(AllFuncFragment::class.java) != null) {
                            b.popToFragment(AllFuncFragment::class.java, false)
                        } else {
                            b.popToFragment(MainFragment::class.java, false)
                        }
                    }
                    1->(b.binding!!.body as PageRefreshLayout).apply {
                        j1 = false
                        B = false
                    }
                    else->{
                        // The flags are set back to true only outside toggle mode, so leaving
                        // selection restores them while an ongoing selection leaves them as they
                        // are.
                        if (!(b.binding!!.rv as RecyclerView).bindingAdapter.toggleMode) {
                            (b.binding!!.body as PageRefreshLayout).apply {
                                j1 = true
                                B = true
                            }
                        }
                        // The title follows the checked count, so with three rows checked the
                        // fragment receives 3.
                        val size = (b.binding!!.rv as RecyclerView).bindingAdapter.checkedCount
                        b.updateSelectionTitle(size)
                        b.setupDragSelect(!(b.binding!!.rv as RecyclerView).bindingAdapter.toggleMode)
                    }
                }

           }
}
