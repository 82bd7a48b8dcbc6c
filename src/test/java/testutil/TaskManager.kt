package testutil

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.backup.MainFragment
import app.home.HomeFragment
import app.task.TaskManagerFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.TaskMangerModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.brv.utils.models
import org.robolectric.Shadows.shadowOf

/** The task manager as the home page's task icon opens it: its list of task types. */
fun MainActivity.taskManagerTypes(): RecyclerView {
    val home = findFragment(MainFragment::class.java)!!.findChildFragment(HomeFragment::class.java)!!
    waitFor("the home page") { home.binding != null }
    home.binding!!.taskIcon.performClick()
    shadowOf(Looper.getMainLooper()).idle()
    return findFragment(TaskManagerFragment::class.java)!!.binding!!.recyclerView
}

/** The page that the task manager's row [name] (a task type's name) opens when tapped. */
fun MainActivity.openTaskManagerRow(name: String): Fragment {
    val types = taskManagerTypes()
    val at = types.models!!.indexOfFirst { (it as TaskMangerModel).name == name }
    types.scrollToPosition(at)
    shadowOf(Looper.getMainLooper()).idle()
    types.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<View>(R.id.item).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    return supportFragmentManager.fragments.last()
}
