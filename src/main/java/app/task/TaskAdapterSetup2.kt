/*
 * Builds the task-category list's adapter and routes taps on its rows to the matching page. One
 * class does both jobs: type 0 registers the row layout and installs a type 1 instance as the
 * click handler, so every tap comes back into invoke with the tapped holder.
 */
package app.task

import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import android.os.Bundle
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.TaskMangerModel

// type 0 sets up the adapter, any other type handles a click on a task category
class TaskAdapterSetup2(val fragment:TaskManagerFragment,val type:Int) :Function2<Any?,Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        when(type){
            0->{
                val scope = p1 as RecyclerSetupScope
                scope.addType<TaskMangerModel>(R.layout.item_task_manager)
                // Taps on the whole row and on its detail view go to the same handler; the second
                // click argument is not read.
                scope.onClick(R.id.item,R.id.tv_detail, block = TaskAdapterSetup2(fragment,1))
            }
            else->{
                val model = (p1 as ItemHolder).getModel<TaskMangerModel>()
                val currentFragment = fragment
                // Row types 4 and 5 open their own pages with empty arguments; any other type, for
                // example 2, opens the task pager with "type" set to 2.
                if (model.type==4){
                    val args = Bundle()
                    val fragment=BackupSettingFragment()
                    fragment.arguments=args
                    currentFragment.navigate(fragment)
                }else if (model.type==5){
                    val args = Bundle()
                    val fragment=WechatBackupFragment()
                    fragment.arguments=args
                    currentFragment.navigate(fragment)
                }else{
                    val args = Bundle()
                    args.putInt("type", model.type)
                    val fragment=TaskPagerFragment()
                    fragment.arguments=args
                    currentFragment.navigate(fragment)
                }
            }
        }
    }
}
