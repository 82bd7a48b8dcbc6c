/*
 * Runs one of two loads for the space screen inside a coroutine scope. Kind 0 fetches the EFS
 * status on the IO dispatcher, records whether it equals 1 as syncing and navigates to one of
 * three destinations; any other kind refreshes the space list with one of two requests chosen by a
 * feature flag, then fills the space and external lists and their empty-state views. Each request
 * is started with scope.async and awaited, so the code after it runs only once the result has
 * arrived.
 */
package app.filebrowser

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.models
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.EfsStatusResult
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.NewSpaceResult
import com.dalmerix.cloud.bean.SpaceListResult
import app.filebrowser.FileNav as StringUtils
import ui.Helpers
import app.filebrowser.EfsPages as CollectionUtils
import app.filebrowser.EfsStatusRequest as StatusRequestInit
import com.drake.net.internal.NetDeferred as DeferredCall
import app.mime.FeatureFlags
import app.mime.collectSpaces
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class SpaceStatusCoroutine(private val fragment : SpaceFragment, private val kind: Int) : suspend (CoroutineScope) -> Unit {
    /** The space screen starts it as a scope block: (fragment, continuation, kind). */
    constructor(fragment: SpaceFragment, continuation: Any?, kind: Int) : this(fragment, kind)

    /**
     * The function type requires invoke; it forwards to run so both entry points behave the same.
     */
    override suspend fun invoke(scope: CoroutineScope) = run(scope)


    suspend fun run(scope: CoroutineScope) {
        if (kind==0) {
            runEfs(scope)
            return
        }
        // The space request finishes before the lists below are read, so the view model already
        // holds the fetched result when spaceList and externalSpaces are called.
        runSpaces(scope)
        val binding = fragment.binding!!
        // The space rows: the device's spaces, as the destination picker lists them (spaceList()).
        val spaces = fragment.mainViewModel.spaceList()
        (binding.llSpaceEmpty as LinearLayout).visibility = if (spaces.isEmpty()) View.VISIBLE else View.GONE
        (binding.rvSpaces as RecyclerView).models = spaces
        // An empty external list shows its placeholder and hides the list; otherwise the
        // placeholder is hidden and the list gets the view model's external spaces.
        if (fragment.mainViewModel.externalSpaces().isEmpty()) {
            (binding.llExternalEmpty as LinearLayout).visibility = View.VISIBLE
            (binding.rvExternal as RecyclerView).visibility = View.GONE
        } else {
            (binding.llExternalEmpty as LinearLayout).visibility = View.GONE
            (binding.rvExternal as RecyclerView).visibility = View.VISIBLE
            (binding.rvExternal as RecyclerView).models = fragment.mainViewModel.externalSpaces()
        }
        return
    }

    private suspend fun runSpaces(scope: CoroutineScope) {

    // With the flag off, request kind 3 yields a SpaceListResult whose space_list goes to
    // updateSpaces; with it on, kind 2 yields a NewSpaceResult that collectSpaces turns into the
    // spaces field. The cast after await throws if the result has another type.
    if (!FeatureFlags.showSpaceName()) {
        val spaceListResult = DeferredCall(
            scope.async(
                Helpers.glideLoad(Dispatchers.IO, Dispatchers.IO),
                block = CloudRequestContinuation(StorageActionHandler(fragment,0x10), null, 3)
            )
        ).await() as SpaceListResult
        fragment.mainViewModel.updateSpaces(spaceListResult.space_list)
    } else {
        val spaceResult = DeferredCall(
            scope.async(
                Helpers.glideLoad(Dispatchers.IO, Dispatchers.IO),
                block = CloudRequestContinuation(StorageActionHandler(fragment,15), null, 2)
            )
        ).await() as NewSpaceResult
        fragment.mainViewModel.spaces = collectSpaces(spaceResult, fragment.requireContext())
    }
    }

    private suspend fun runEfs(scope: CoroutineScope) {
        val efsResult = DeferredCall(
            scope.async(
                Helpers.glideLoad(Dispatchers.IO, Dispatchers.IO),
                block = StatusRequestInit(StorageActionHandler(fragment,6), null, 20)
            )
        ).await() as EfsStatusResult
        fragment.mainViewModel.syncing =efsResult.status == 1
        // Three outcomes: syncing off navigates to the action built with (0, 7); syncing on with
        // an empty current path goes to the root action; otherwise a directory FileModel named
        // with the EFS string and holding the current path is passed as the path argument, with an
        // empty folder list.
        if (!fragment.mainViewModel.syncing) {
               fragment.navController.navigate(CollectionUtils.buildAction(0,7, false,false))
        } else if (fragment.mainViewModel.currentPath.isEmpty()) { // for root
            fragment.navController.navigate(CollectionUtils.buildRootAction(0,7))
        } else { // path
            val model = FileModel(
                fragment.getString(R.string.file_space_efs),
                fragment.mainViewModel.currentPath,
                is_dir = 1
            )
            val args = StringUtils.buildPathArgs("path", model, "folder", ArrayList<String>())
            StringUtils.navigateTo(args, fragment.navController)
        }
    }
}
