/*
 * Shows a refreshable list screen with the signed-in user's avatar at the top, and fills the
 * shared view model's device list from ValraVanSocket when the view is created. The RecyclerView
 * is set up by BindListAdapterSetup, and the avatar click, network row click and page refresh are
 * each handled by a PageAction that differs only by its integer kind. The page's A() call is
 * triggered from three places: a successful activity result, a DeviceListChangedEvent received
 * while resumed, and onResume when needRefresh is set. An avatar event reloads the image. EventBus
 * registration in initView is paired with unregistration in onDestroyView.
 */
package app.device3

import app.ui.StatusBarUtils
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope

import app.files2.BaseFragment
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.serializer.UserUpdateEvent as AvatarChangedEvent
import app.event.DeviceListChangedEvent
import app.mime.setOnClickAction
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.brv.DividerOrientation
import app.album.ui.ViewTypeMapper
import app.device.ui.ShareViewModel
import app.repo.ValraVanSocket

import com.bumptech.glide.Glide
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import app.binding.FragmentBindListBinding

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BindListFragment : BaseFragment() {

    /**
     * Other code sets this to ask for one page.A() call on the next onResume, which then clears
     * it.
     */
    var needRefresh = false

    private var _binding: FragmentBindListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws
     * NullPointerException.
     */
    val binding get() = _binding!!

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance and it
     * outlives this view.
     */
    val viewModel: ShareViewModel by activityViewModels()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // A canceled result leaves the page as it is; only RESULT_OK shows loading and calls A().
        if (resultCode == Activity.RESULT_OK) {
            binding.page.showLoading()
            binding.page.A()
        }
    }

    override fun initData() {
        // Glide is skipped when no profile is loaded. Otherwise the default avatar shows while the
        // image loads and again if loading fails.
        if (mainViewModel.profile != null) {
            Glide.with(this).load(mainViewModel.profile?.userImage).placeholder(R.drawable.ic_default_avatar).error(R.drawable.ic_default_avatar).into(binding.civUser)
        }
        // The ?. call skips this when the page has no state layout.
        binding.page.stateLayout?.b = ViewTypeMapper(8)

        val page = binding.page
        // The refresh handler is registered before showLoading, so it is already in place when the
        // loading state starts.
        page.onRefresh(PageAction(this, 2))
        page.showLoading()
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)
        val rv = binding.rv
        rv.linear()
        rv.addItemDecoration(SpaceItemDecoration(rv.context).apply {
            setDrawable(R.drawable.divider_linear_12dp)
            orientation = DividerOrientation.HORIZONTAL
        })
        rv.setup(BindListAdapterSetup(this, 0))

        // Kinds 0 and 1 here and kind 2 for refresh are the only PageAction kinds this fragment
        // creates.
        binding.civUser.setOnClickAction(PageAction(this, 0))
        binding.rlNet.setOnClickAction(PageAction(this, 1))
        EventBus.getDefault().register(this)
    }

    /**
     * Exposes the same activity-scoped instance as the property, for callers that expect a
     * function.
     */
    fun viewModel(): ShareViewModel {
        return viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        _binding = FragmentBindListBinding.inflate(inflater, group, false)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeviceListChangedEvent) {
        // Events that arrive while the fragment is not resumed are dropped and not saved in
        // needRefresh.
        if (isResumed) {
            binding.page.A()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AvatarChangedEvent) {
        // A null avatar leaves the current image in place.
        event.avatar?.let {
            Glide.with(this)
                .load(it)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .into(binding.civUser)
        }
    }

    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            binding.page.A()
            needRefresh = false
        }
    }

    override fun onDestroyView() {
        super<BaseFragment>.onDestroyView()
        // Unregistering before binding is cleared means no main-thread event can reach the
        // now-null binding.
        EventBus.getDefault().unregister(this)
        _binding = null
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super<BaseFragment>.onViewCreated(view, bundle)
        // Launched in the view's lifecycle scope, so the load is cancelled if the view is
        // destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            // The account's sockets, which a socket row's click selects its detail from.
            viewModel.devices = ValraVanSocket.getDeviceList()
        }
    }
}
