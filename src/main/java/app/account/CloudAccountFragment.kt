/*
 * Shows the signed-in account's avatar, nickname and masked phone, and sends taps on its four rows
 * to ProfileClickHandler2. onCreateView builds the binding by hand, checking each required view in
 * turn. initData fills the header from mainViewModel.profile, or from loginUser when there is no
 * profile, and subscribes to EventBus so that later UserUpdateEvent posts refresh the nickname and
 * avatar until onDestroyView. Three activity-result launchers, registered at construction with
 * AccountResultHandler kinds 2 to 4, and two child fragment-result listeners carry the avatar and
 * account edits back to this fragment.
 */
package app.account

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.files2.BaseFragment
import app.mime.ViewUtils
import app.mime.maskPhone as maskPhoneNumber
import app.serializer.UserUpdateEvent
import app.binding.FragmentCloudAccountBinding as BackupBinding
import app.security.ViewFinder
import com.bumptech.glide.Glide
import com.dalmerix.cloud.R
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CloudAccountFragment : BaseFragment() {
    /**
     * Assigned only in onCreateView; reading it before that has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: BackupBinding

    /** The camera photo's URI while the camera runs (ImagePickResultHandler 0 sets it, 2 crops it). */
    var takeUri: Uri? = null

    // The launchers under the names the picker steps use: the camera (kind 2), the gallery (kind 3)
    // and the crop (kind 4), in the order they are registered below.
    val avatarLauncher get() = rename
    /**
     * avatarLauncher returns rename (StartActivityForResult, AccountResultHandler 2),
     * nicknameLauncher returns avatar (GetContent, kind 3) and passwordLauncher returns changePwd
     * (StartActivityForResult, kind 4); the launchers are made in field initializers because
     * registerForActivityResult must be called before the fragment is started.
     */
    val nicknameLauncher get() = avatar
    val passwordLauncher get() = changePwd

    // 修改昵称
    private val rename =
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), AccountResultHandler(this, 2))

    // 编辑头像
    private val avatar =
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.GetContent(), AccountResultHandler(this, 3))

    // 修改密码
    private val changePwd =
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), AccountResultHandler(this, 4))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated with attachToRoot false; the container only supplies layout params.
        val view = inflater.inflate(R.layout.fragment_cloud_account, container, false)
        // 逐个查找必需的控件，缺失时抛出异常
        var missingId = R.id.arrow_nickname
        // missingId moves to the next id just before each lookup, so a null result leaves it
        // naming that view; for example, a layout without tv_phone fails below with
        // R.id.tv_phone's resource name. arrow_nickname, arrow_phone and rl_phone are only checked
        // for presence and are not kept in the binding.
        if ((ViewFinder.findChildViewById(R.id.arrow_nickname, view) as ImageView?) != null) {
            missingId = R.id.arrow_phone
            if ((ViewFinder.findChildViewById(R.id.arrow_phone, view) as ImageView?) != null) {
                missingId = R.id.civ_user
                val civUser = ViewFinder.findChildViewById(R.id.civ_user, view) as CircleImageView?
                if (civUser != null) {
                    // The inflated root itself must be a LinearLayout; any other root fails this
                    // cast with ClassCastException instead of the missing-view error.
                    val rootLayout = view as LinearLayout
                    missingId = R.id.rl_avatar
                    val rlAvatar = ViewFinder.findChildViewById(R.id.rl_avatar, view) as RelativeLayout?
                    if (rlAvatar != null) {
                        missingId = R.id.rl_cancellation
                        val rlCancellation =
                            ViewFinder.findChildViewById(R.id.rl_cancellation, view) as RelativeLayout?
                        if (rlCancellation != null) {
                            missingId = R.id.rl_nickname
                            val rlNickname =
                                ViewFinder.findChildViewById(R.id.rl_nickname, view) as RelativeLayout?
                            if (rlNickname != null) {
                                missingId = R.id.rl_password
                                val rlPassword =
                                    ViewFinder.findChildViewById(R.id.rl_password, view) as RelativeLayout?
                                if (rlPassword != null) {
                                    missingId = R.id.rl_phone
                                    if ((ViewFinder.findChildViewById(R.id.rl_phone, view) as RelativeLayout?) != null) {
                                        missingId = R.id.tv_nickname
                                        val tvNickname =
                                            ViewFinder.findChildViewById(R.id.tv_nickname, view) as TextView?
                                        if (tvNickname != null) {
                                            missingId = R.id.tv_phone
                                            val tvPhone =
                                                ViewFinder.findChildViewById(R.id.tv_phone, view) as TextView?
                                            if (tvPhone != null) {
                                                binding =
                                                    BackupBinding(
                                                        rootLayout,
                                                        civUser,
                                                        rlAvatar,
                                                        rlCancellation,
                                                        rlNickname,
                                                        rlPassword,
                                                        tvNickname,
                                                        tvPhone,
                                                    )
                                                return binding.getRoot()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one lookup above returned null; getResourceName gives the full
        // package:type/entry form.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * The profile wins over loginUser. With a profile, the avatar, nickname and (when present)
     * phone come from it, and a null phone leaves tv_phone as laid out. Without a profile, the
     * login username is masked into the phone field and no avatar is loaded. With neither, the
     * header keeps its layout defaults but the fragment still subscribes below.
     */
    override fun initData() {
        val model = mainViewModel.profile
        if (model != null) {
            // The request is bound to this fragment's lifecycle, and the default avatar shows both
            // while loading and when the load fails.
            Glide.with(this)
                .load(mainViewModel.profile?.userImage)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .into(binding.civUser)
            binding.tvNickname.text = model.nickName
            if (model.phone != null) {
                binding.tvPhone.text = maskPhoneNumber(model.phone!!)
            }
        } else if (mainViewModel.loginUser != null) {
            binding.tvPhone.text = maskPhoneNumber(mainViewModel.loginUser!!.username)
            binding.tvNickname.text = mainViewModel.loginUser?.nickname
        }
        // EventBus throws if the same subscriber registers twice, so each call here must be
        // matched by the unregister in onDestroyView.
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        // The rows run the profile page's click handler: 0 avatar (the camera / gallery sheet),
        // 1 nickname, 2 password, 3 cancellation.
        ViewUtils.setOnClickAction(binding.rlAvatar, ProfileClickHandler2(this, 0))
        ViewUtils.setOnClickAction(binding.rlNickname, ProfileClickHandler2(this, 1))
        ViewUtils.setOnClickAction(binding.rlPassword, ProfileClickHandler2(this, 2))
        ViewUtils.setOnClickAction(binding.rlCancellation, ProfileClickHandler2(this, 3))
    }

    /**
     * Runs on the main thread, so views are touched directly. A null field leaves its view
     * unchanged; for example, an event carrying only userName updates the nickname and keeps the
     * current avatar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UserUpdateEvent) {
        val headPortrait = event.avatar
        val userName = event.userName

        if (userName != null) {
            binding.tvNickname.text = userName
        }
        if (headPortrait != null) {
            Glide.with(this)
                .load(headPortrait)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .into(binding.civUser)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 记得在Fragment销毁时注销注册
        EventBus.getDefault().unregister(this)
    }

    /**
     * The camera and media permission prompts (PermissionDialogAction, on childFragmentManager)
     * answer here: granted, the camera or the gallery opens (ImagePickResultHandler 0 / 1).
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both listeners are tied to viewLifecycleOwner, so they are dropped with the view and
        // added again when it is recreated; the keys must match the ones the permission prompts
        // send.
        childFragmentManager.setFragmentResultListener("camera", viewLifecycleOwner, ImagePickResultHandler(this, 0))
        childFragmentManager.setFragmentResultListener("media", viewLifecycleOwner, ImagePickResultHandler(this, 1))
    }
}
