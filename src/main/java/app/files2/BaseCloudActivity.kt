/*
 * Base activity for cloud screens that shares one FileViewModel scoped to the application,
 * registers an activity-result launcher during construction and listens on the EventBus between
 * onCreate and onDestroy. openFiles chooses one of three ways to open files: a task when a current
 * path is set, a direct start while syncing, or another task otherwise.
 */
package app.files2

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.files.FileViewModel
import app.files2.CloudResultCallback as CallbackDispatcher
import app.login.SuspendTask2
import app.log.LogHelper.Companion.attachRefreshActivity
import app.serializer.CloseEvent
import app.support.BaseSupportActivity
import app.files2.EfsMoveTask as SuspendTask
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.efs.EfsActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.Helpers

abstract class BaseCloudActivity : BaseSupportActivity() {

    /**
     * NONE mode does no locking, so the first read must happen on a single thread; scoping to the
     * App instance lets all subclasses share one view model.
     */
    val viewModelLazy = lazy(mode = LazyThreadSafetyMode.NONE) {
        androidx.lifecycle.ViewModelProvider(com.dalmerix.cloud.App.instance)[FileViewModel::class.java]
    }
    val viewModel get() = viewModelLazy.value

    /**
     * The property initializer registers the launcher at construction, before the activity is
     * started, which the result API requires.
     */
    val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
        CallbackDispatcher(11, this))

    var resultLauncher: ActivityResultLauncher<Intent>? = null

    fun openFiles(fileList: List<FileModel>) {
        val intent = Intent(this, EfsActivity::class.java)
        // A non-empty current path takes precedence over the syncing check below.
        if (viewModel.currentPath.isNotEmpty()) {
            attachRefreshActivity(block = SuspendTask(
                fileList, this, null, 25))
            return
        }
        if (viewModel.syncing) {
            // The file list is stored on the view model before the start, so the launched activity
            // can read it from there.
            viewModel.internalSpaces = fileList
            startActivity(intent)
            return
        }

        attachRefreshActivity(block = SuspendTask2(
            this@BaseCloudActivity, fileList, intent, null, 8))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering pairs with the register in onCreate; without it the bus would keep a
        // reference to the destroyed activity.
        EventBus.getDefault().unregister(this)
    }


    /**
     * Any posted CloseEvent finishes every live subclass instance, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CloseEvent) {
        finish()
    }
}
