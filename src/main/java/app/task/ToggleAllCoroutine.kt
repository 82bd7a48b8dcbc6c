/*
 * Chooses the label and icon of TaskListFragment's deviceCallback view from the task list. The
 * check runs off the main thread. The view updates run after withContext returns to the caller's
 * context, so the caller must resume on the main thread.
 */
package app.task

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.UdTaskModel as DeviceTaskModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Checks on the IO dispatcher whether a task is running, then shows "pause all" or "start all".
suspend fun TaskListFragment.toggleAll(taskListFragment: List<DeviceTaskModel>) {
  // hasRunningTask runs on the IO dispatcher, and its Boolean decides which branch runs
  // afterwards.
  if (withContext(Dispatchers.IO) { hasRunningTask(taskListFragment) }) {
    binding!!.deviceCallback.setText(R.string.task_pause_all)
    val drawable: Drawable? =
      ContextCompat.getDrawable(requireAppContext(), R.drawable.ic_pause_all)
    if (drawable != null) {
      // setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic size is
      // set first. A null drawable skips this and clears the left icon.
      drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    }
    binding!!.deviceCallback.setCompoundDrawables(drawable, null, null, null)
  } else {
    binding!!.deviceCallback.setText(R.string.task_start_all)
    val drawable: Drawable? =
      ContextCompat.getDrawable(requireAppContext(), R.drawable.ic_start_all)
    if (drawable != null) {
      drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    }
    binding!!.deviceCallback.setCompoundDrawables(drawable, null, null, null)
  }
}
