/*
 * Shows a storage job's progress page and polls the device until the job ends. initData reads the
 * job type, disks and uuids from the arguments and sets the animation and texts for type 0, 1 or
 * 2. initView posts a refresh event, and queryProgress polls every second before opening the done
 * or failure page. type, uuids and the other argument fields are kept on the fragment for use
 * after initData.
 */
package app.storage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.b1_2
import com.airbnb.lottie.LottieAnimationView
import com.dalmerix.cloud.R
import androidx.lifecycle.lifecycleScope
import app.files2.BaseFragment
import app.serializer.RefreshEvent
import app.ui.StatusBarUtils
import org.greenrobot.eventbus.EventBus
import app.security.ViewFinder
import androidx.core.os.bundleOf
import app.login.LambdaDispatcher
import com.dalmerix.cloud.bean.StorageStageResult
import com.drake.net.internal.NetDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class StorageProgressFragment : BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; initData and initView use it with !!.
     */
    var binding: b1_2? = null
    /**
     * Job kind from the "type" argument; it picks the animation and texts and is passed on to the
     * done page.
     */
    var type = 0
    var raid = false
    var diskList: ArrayList<String>? = null;
    /**
     * Disk uuids from "uuids", or a one-item list when a non-empty "uuid" argument is given.
     */
    var uuids: List<String>? = null;

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_storage_progress, container, false)
        val root = view as ConstraintLayout
        // Id of the view currently looked up, reported when it is missing
        var id = R.id.lottieView
        // Works as on the mode page: each lookup records its id first, a null result leaves the
        // block so the id can be reported, and return root ends onCreateView.
        run {
            val lottieView = ViewFinder.findChildViewById(R.id.lottieView, view) as LottieAnimationView? ?: return@run
            id = R.id.tv_step
            val tvStep = ViewFinder.findChildViewById(R.id.tv_step, view) as TextView? ?: return@run
            id = R.id.tv_title
            val tvTitle = ViewFinder.findChildViewById(R.id.tv_title, view) as TextView? ?: return@run
            id = R.id.tv_warn
            val tvWarn = ViewFinder.findChildViewById(R.id.tv_warn, view) as TextView? ?: return@run
            binding = b1_2(root, root, lottieView, tvStep, tvTitle, tvWarn)
            return root
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        this.binding = null
    }

    override fun initData() {
        type = requireArguments().getInt("type")
        raid = requireArguments().getBoolean("raid")
        diskList = requireArguments().getStringArrayList("disk_list")
        uuids = requireArguments().getStringArrayList("uuids")
        // A single uuid replaces the list. For example, uuids [a, b] with uuid "c" becomes [c],
        // while an empty or absent uuid keeps the list.
        var uuid = requireArguments().getString("uuid")
        if (!uuid.isNullOrEmpty()) {
            uuids = listOf<String>(uuid)
        }
        // Any type other than 0, 1 or 2 leaves the layout's own animation and texts in place.
        when (type) {
            0 -> {
                (binding!!.b as LottieAnimationView).setAnimation("storage_create.json")
                (binding!!.b as LottieAnimationView).playAnimation()
            }

            1 -> {
                (binding!!.b as LottieAnimationView).setAnimation("storage_sync.json")
                (binding!!.b as LottieAnimationView).playAnimation()
                (binding!!.d as TextView).setText(R.string.storage_replace_progress)
                (binding!!.e as TextView).setText(R.string.storage_replace_tip)
            }

            2 -> {
                (binding!!.b as LottieAnimationView).setAnimation("storage_create.json")
                (binding!!.b as LottieAnimationView).playAnimation()
                (binding!!.d as TextView).setText(R.string.storage_delete_progress)
                (binding!!.c as TextView).setText(R.string.storage_delete_progress)
            }
        }
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.a as ConstraintLayout)
        // A RefreshEvent(2) goes to the default EventBus each time the view is set up.
        EventBus.getDefault().post(RefreshEvent(2))
    }

    /**
     * The device's storage job (storage/progress for [type] and [uuids]) is asked every second while
     * it runs (status 0): done (1) opens the done page, any other status the failure page with the
     * stage, code and disk the device names (the status values are chosen: the reply's table is in no file).
     */
    override fun queryProgress() {
        println("xxx queryProgress")
        // The loop suspends while the fragment is not resumed and is cancelled when its lifecycle
        // is destroyed.
        lifecycleScope.launchWhenResumed {
            var result: StorageStageResult
            do {
                // The wait comes first, so the first query is sent one second after the loop
                // starts.
                delay(1000)
                // Each request runs on the IO dispatcher under its own SupervisorJob. Its awaited
                // result is cast, so a reply that is not a StorageStageResult throws here.
                result = NetDeferred(async(Dispatchers.IO + SupervisorJob(),
                    block = CloudApiContinuation(LambdaDispatcher(7, this@StorageProgressFragment), 9) as suspend CoroutineScope.() -> Any?)).await() as StorageStageResult
            } while (result.status == 0)
            if (result.status == 1) {
                startFragment(StorageDoneFragment().apply { arguments = bundleOf("type" to this@StorageProgressFragment.type) })
            } else {
                val args = bundleOf("stage" to result.stage, "code" to result.code, "failDisk" to result.device)
                // The page's own arguments are copied in afterwards, so the failure page also gets
                // type, raid, disks and uuids. A same-named incoming key would replace stage, code
                // or failDisk.
                args.putAll(requireArguments())
                startFragment(StorageFailFragment().apply { arguments = args })
            }
        }
    }
}
