/*
 * Shows the "Me" tab: the user's avatar, name and role, a grid of device functions, a grid of
 * service links, the app version with its update state, and entries to settings, about and QR
 * scanning. onCreateView looks up each required view by hand and packs them into a
 * FragmentMeBinding. initView, which uses that binding, then builds the two grids and the click
 * actions, and initData fills in the user data and starts observing the view model. The device
 * grid's items depend on the device type and capability flags, and refreshRepairDot reaches into
 * that grid by position, so the two must agree. Profile changes arrive both through LiveData and
 * as UserUpdateEvent posts on EventBus, which is registered in initData and unregistered with the
 * view.
 */
package app.account

import com.dalmerix.cloud.bean.avatar
import com.dalmerix.cloud.bean.nickname
import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import app.binding.FragmentMeBinding
import app.files2.BaseFragment
import app.global.AppGlobals
import app.mime.FeatureFlags
import app.mime.setOnClickAction
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.serializer.UserUpdateEvent
import app.security.ViewFinder

import com.bumptech.glide.Glide
import app.ui.StatusBarUtils
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.ImageNameModel
import com.dalmerix.cloud.bean.LoginUserModel
import com.tencent.mmkv.MMKV

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.drake.brv.utils.grid
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.drake.brv.utils.setupBindingAdapter
import com.drake.brv.utils.getModels

/**
 * 我的 fragment
 */
class MeFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: FragmentMeBinding? = null
    val binding get() = _binding!!

    /**
     * Set in initView; its results go to QrScanResultHandler, the same handler type the
     * fragment-result listener uses.
     */
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_me, container, false)
        // the id of the child view that is looked up last; reported when it is missing
        var missingId = R.id.civ_user
        // The do-while(false) labelled bind lets every failed lookup leave with break@bind, and
        // missingId then names the view that was not found for the throw after the loop. Example:
        // if rv_service is absent, missingId holds R.id.rv_service when the break happens.
        bind@ do {
            val civUser = ViewFinder.findChildViewById(R.id.civ_user, view) as CircleImageView? ?: break@bind
            missingId = R.id.content
            val content = ViewFinder.findChildViewById(R.id.content, view) as LinearLayout? ?: break@bind
            missingId = R.id.iv_app_dot
            val ivAppDot = ViewFinder.findChildViewById(R.id.iv_app_dot, view) as ImageView? ?: break@bind
            missingId = R.id.iv_qr
            val ivQr = ViewFinder.findChildViewById(R.id.iv_qr, view) as ImageView? ?: break@bind
            missingId = R.id.rl_app_update
            val rlAppUpdate = ViewFinder.findChildViewById(R.id.rl_app_update, view) as RelativeLayout? ?: break@bind
            missingId = R.id.rv_device
            val rvDevice = ViewFinder.findChildViewById(R.id.rv_device, view) as RecyclerView? ?: break@bind
            missingId = R.id.rv_service
            val rvService = ViewFinder.findChildViewById(R.id.rv_service, view) as RecyclerView? ?: break@bind
            missingId = R.id.tv_about
            val tvAbout = ViewFinder.findChildViewById(R.id.tv_about, view) as TextView? ?: break@bind
            missingId = R.id.tv_app_update
            ViewFinder.findChildViewById(R.id.tv_app_update, view) as TextView? ?: break@bind
            missingId = R.id.tv_app_version
            val tvAppVersion = ViewFinder.findChildViewById(R.id.tv_app_version, view) as TextView? ?: break@bind
            missingId = R.id.tv_settings
            val tvSettings = ViewFinder.findChildViewById(R.id.tv_settings, view) as TextView? ?: break@bind
            missingId = R.id.tv_user_name
            val tvUserName = ViewFinder.findChildViewById(R.id.tv_user_name, view) as TextView? ?: break@bind
            missingId = R.id.tv_user_type
            val tvUserType = ViewFinder.findChildViewById(R.id.tv_user_type, view) as TextView? ?: break@bind
            // The layout's root must be a RelativeLayout, or this cast throws ClassCastException.
            val root = view as RelativeLayout
            _binding = FragmentMeBinding(
                root, civUser, content, ivAppDot, ivQr, rlAppUpdate, rvDevice, rvService,
                tvAbout, tvAppVersion, tvSettings, tvUserName, tvUserType
            )
            return root
        } while (false)
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so the listener is removed along with the view.
        // The camera permission's answer (MeClickHandler 3): granted, the QR scanner opens.
        childFragmentManager.setFragmentResultListener("requestKey", viewLifecycleOwner, QrScanResultHandler(this))
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)

        // Four columns; the same spacing setup is repeated for the service grid below.
        binding.rvDevice.grid(4)
        val deviceDecoration = SpaceItemDecoration(binding.rvDevice.context)
        deviceDecoration.orientation = 1
        deviceDecoration.setSpacing(8)
        deviceDecoration.startVisible = true
        deviceDecoration.endVisible = true
        binding.rvDevice.addItemDecoration(deviceDecoration)
        // Both grids share SettingsMenuHandler and differ only in the number passed along with the
        // fragment.
        val deviceAdapter = binding.rvDevice.setupBindingAdapter(SettingsMenuHandler(this, 2))
        // A null device model or an unknown type takes the else list. Example: a P2 with
        // wakeOnWlan gets info, network, hardware setting, user manager, system service and device
        // connect (6 items). It gets 7 once storage management is appended.
        val deviceMenu: ArrayList<ImageNameModel> = when(mainViewModel.deviceModel?.deviceType) {
            "P2", "X3" -> {
                arrayListOf(
                    ImageNameModel(getString(R.string.home_device_info), R.drawable.ic_device_info),
                    ImageNameModel(getString(R.string.home_device_net_setting), R.drawable.ic_device_net),
                    ImageNameModel(getString(R.string.device_user_manager), R.drawable.ic_device_user),
                    ImageNameModel(getString(R.string.me_system_service), R.drawable.ic_system_service),
                    ImageNameModel(getString(R.string.me_device_connect), R.drawable.ic_device_connect)
                ).apply {
                    if (FeatureFlags.functionCache.has("wakeOnWlan")) {
                        // Inserting at index 2 puts the hardware entry where the default list has
                        // it, which refreshRepairDot relies on.
                        add(2, ImageNameModel(getString(R.string.device_hardware_setting), R.drawable.ic_device_setting))
                    }
                }
            }
            "P1", "FXBOX" -> {
                // Same five entries as above, gated on remoteControl instead of wakeOnWlan.
                arrayListOf(
                    ImageNameModel(getString(R.string.home_device_info), R.drawable.ic_device_info),
                    ImageNameModel(getString(R.string.home_device_net_setting), R.drawable.ic_device_net),
                    ImageNameModel(getString(R.string.device_user_manager), R.drawable.ic_device_user),
                    ImageNameModel(getString(R.string.me_system_service), R.drawable.ic_system_service),
                    ImageNameModel(getString(R.string.me_device_connect), R.drawable.ic_device_connect)
                ).apply {
                    if (FeatureFlags.functionCache.has("remoteControl")) {
                        add(2, ImageNameModel(getString(R.string.device_hardware_setting), R.drawable.ic_device_setting))
                    }
                }
            }
            else -> {
                // Seven entries, with hardware setting already at index 2; remote help is offered
                // only in this list.
                arrayListOf(
                    ImageNameModel(getString(R.string.home_device_info), R.drawable.ic_device_info),
                    ImageNameModel(getString(R.string.home_device_net_setting), R.drawable.ic_device_net),
                    ImageNameModel(getString(R.string.device_hardware_setting), R.drawable.ic_device_setting),
                    ImageNameModel(getString(R.string.device_user_manager), R.drawable.ic_device_user),
                    ImageNameModel(getString(R.string.me_system_service), R.drawable.ic_system_service),
                    ImageNameModel(getString(R.string.me_remote_help), R.drawable.ic_remote_help),
                    ImageNameModel(getString(R.string.me_device_connect), R.drawable.ic_device_connect)
                )
            }
        }
        // Appended after the type-specific items, so it is always last and never shifts index 2.
        if (FeatureFlags.isStorageManageEnabled()) {
            deviceMenu.add(ImageNameModel(getString(R.string.storage_manage_title), R.drawable.ic_storage_manager))
        }
        // Assigning models hands the finished list to the adapter; refreshRepairDot reads this
        // same list back through getModels().
        deviceAdapter.models = deviceMenu

        binding.rvService.grid(4)
        val serviceDecoration = SpaceItemDecoration(binding.rvService.context)
        serviceDecoration.orientation = 1
        serviceDecoration.setSpacing(8)
        serviceDecoration.startVisible = true
        serviceDecoration.endVisible = true
        binding.rvService.addItemDecoration(serviceDecoration)
        val serviceAdapter = binding.rvService.setupBindingAdapter(SettingsMenuHandler(this, 3))
        // A fixed list of three service entries, the same for every device.
        serviceAdapter.models = (listOf(
            ImageNameModel(getString(R.string.me_help_center), R.drawable.ic_help_center),
            ImageNameModel(getString(R.string.me_online_service), R.drawable.ic_online_service),
            ImageNameModel(getString(R.string.me_bug_report), R.drawable.ic_bug_report),
        ))

        binding.rlAppUpdate.setOnClickAction {
            // The update check of the version row (the main screen's update dialog)
            MeClickHandler(this, 2).invoke(it)
        }

        binding.ivQr.setOnClickAction {
            run {
                MeClickHandler(this, 3).invoke(it)
            }
        }

        binding.civUser.setOnClickAction {
            // Same choice as MeClickHandler2 type 3: a local login opens LocalAccountFragment,
            // otherwise AccountFragment with fromLogin false.
            if (mainViewModel.lastLoginType) {
                navigator.navigate(LocalAccountFragment().apply { arguments = Bundle() })
            } else{
                navigator.navigate(AccountFragment().apply {
                    arguments = Bundle().apply { putBoolean("fromLogin", false) }
                })
            }
        }

        binding.tvSettings.setOnClickAction {
            navigator?.navigate(AppSettingFragment().apply { arguments = Bundle() })
        }

        binding.tvAbout.setOnClickAction {
            navigator.navigateTo(AboutUsFragment().apply { arguments = Bundle() })
        }

        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), QrScanResultHandler(this))
    }

    override fun initData() {
        // An observer of its own: an empty lambda is one shared instance, and a second Me tab (a new
        // main screen while the last one lives) would add it again with another lifecycle.
        mainViewModel.userLiveData.observe(this, object : Observer<LoginUserModel?> {
            override fun onChanged(value: LoginUserModel?) {}
        })
        // The nickname is set on every change, even to null. The avatar is reloaded only when a
        // non-empty URL arrives, so an update without one keeps the previous image.
        mainViewModel.profileLiveData.observe(this) {
            binding.tvUserName.text = it?.nickname
            if (!it?.avatar.isNullOrEmpty()) {
                Glide.with(requireContext())
                    .load(it?.avatar)
                    .placeholder(R.drawable.ic_default_avatar)
                    .error(R.drawable.ic_default_avatar)
                    .into(binding.civUser)
            }
        }
        // Initial header: a local login loads baseUrl joined with the local avatar path and shows
        // the local account name. Otherwise the cloud profile is used if present, else only the
        // login user's nickname is set, with no avatar load.
        if (mainViewModel.lastLoginType) {
            Glide.with(this)
                .load(AppGlobals.baseUrl + mainViewModel.localUser?.avatar)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .into(binding.civUser)
            binding.tvUserName.text = (mainViewModel.localUser?.local_account)
        } else if (mainViewModel.profile != null) {
            Glide.with(this)
                .load(mainViewModel.profile?.userImage)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .into(binding.civUser)
            binding.tvUserName.text = mainViewModel.profile?.nickName
        } else {
            binding.tvUserName.text = (mainViewModel.loginUser?.nickname)
        }
        // The admin label shows when the local user has role 1 or the login user is flagged admin;
        // everything else, including null users, shows guest.
        if (mainViewModel.localUser?.role == 1) {
            binding.tvUserType.setText(R.string.home_user_admin)
        } else if (mainViewModel.loginUser?.is_admin == true) {
            binding.tvUserType.setText(R.string.home_user_admin)
        } else {
            binding.tvUserType.setText(R.string.home_user_guest)
        }

        // show version info
        val context = requireContext()
        // If the lookup throws or versionName is null, this keeps its initial value and the text
        // reads just "V"; the error is only printed.
        var versionName = ""
        try {
            val name = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            if (name != null) {
                versionName = name
            }
        } catch (e: Exception) {
            println("xxx getVersionName error " + e.message)
        }
        binding.tvAppVersion.setText("V$versionName")
        // The release the start's update check offers, and its download's progress, on the version row.
        mainViewModel.latestVersion.observe(viewLifecycleOwner) { if (it != null) MeClickHandler(this, 0).invoke(it) }
        mainViewModel.downloadState.observe(viewLifecycleOwner) { MeClickHandler(this, 1).invoke(it) }

        // 注册订阅
        EventBus.getDefault().register(this)
    }

    override fun refreshRepairDot() {
        // Counter read from the MMKV store named by mainViewModel.mmkvId(), defaulting to 0 when
        // the key is missing.
        val repairCount = MMKV.mmkvWithID(mainViewModel.mmkvId()).decodeInt("repair_count", 0)
        // Index 2 holds the hardware-setting entry in the default list and when a capability check
        // inserted it; otherwise there is no such entry and no dot is set. getModels() must be
        // non-null here, so this runs only after initView has set the device items.
        val hasHardwareSetting = when (mainViewModel.deviceModel?.deviceType) {
            "P2", "X3" -> FeatureFlags.functionCache.has("wakeOnWlan")
            "P1", "FXBOX" -> FeatureFlags.functionCache.has("remoteControl")
            else -> true
        }
        if (!hasHardwareSetting) return
        // The !! and the cast assume the list was set and item 2 is an ImageNameModel, which
        // initView's lists give for every device type that gets past the check above.
        val model = binding.rvDevice.getModels()!![2] as ImageNameModel
        // Example: a count of 39 clears the dot, and 40 or more sets it; notifyChange redraws that
        // item.
        model.dot = repairCount >= 40
        model.notifyChange()
    }

    /**
     * Unregisters the EventBus subscriber added in initData and drops the binding. EventBus
     * rejects a second register of the same subscriber, so initData must run only once per view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 注销总线时间
        EventBus.getDefault().unregister(this)
        _binding = null
    }

    /**
     * Delivered on the main thread, so the views can be touched directly; a null name or avatar in
     * the event leaves the current one in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UserUpdateEvent) {
        val avatar = event.avatar
        val userName = event.userName
        if (userName != null) {
            binding.tvUserName.text = userName
        }
        if (avatar != null) {
            Glide.with(this)
                .load(avatar)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .into(binding.civUser)
        }
    }
}
