/*
 * Shows the signed-in profile (avatar, nickname, and phone or email) and sends each row's tap to
 * its own action: changing the avatar, editing the nickname, closing the account, resetting the
 * password or logging out. onCreateView builds the binding by hand from the inflated layout.
 * initData, initView and the handlers all read views through that binding. A change of avatar
 * starts on a row tap, which sets avatarUri. It then goes on through the "camera" or "media"
 * fragment results into one of three activity-result launchers, and each successful image is
 * handed to FragmentPickerDialog. Profile changes made elsewhere arrive as UserUpdateEvent over
 * EventBus while the view exists.
 */
package app.account

import app.account.NicknameEditFragment as UpdateNicknameFragment
import app.ui.StatusBarUtils
import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.files2.BaseFragment
import app.mime.ViewUtils
import app.mime.maskPhone as maskPhoneNumber
import app.mime.setOnClickAction
import app.serializer.UserUpdateEvent
import app.data.TitleBarBinding
import app.security.ViewFinder
import app.binding.FragmentAccountBinding as CameraSession
import com.bumptech.glide.Glide
import com.dalmerix.cloud.R
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccountFragment : BaseFragment(){
    /**
     * Assigned only in onCreateView, so any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: CameraSession
    /**
     * Replaced on every avatar tap. TakePicture writes the photo to this URI, and both camera
     * callbacks do nothing while it is null.
     */
    var avatarUri: Uri? = null
    /**
     * The Activity Result API needs launchers registered before the fragment is created, which is
     * why all three are field initializers.
     */
    val pickImageLauncher =
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.GetContent()) { uri ->
            uri?.let {
                FragmentPickerDialog().newInstance(it).show(childFragmentManager, "ImagePicker")
            }
        }
    /**
     * Started by the "camera" fragment result. Only a granted CAMERA permission goes on to
     * TakePicture.
     */
    val requestPermissionLauncher =
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.RequestPermission()) { isGranted ->
            binding.civUser.setImageURI(null)
            if (isGranted) avatarUri?.let {
                takePhotoLauncher.launch(it)
            }
        }
    /**
     * TakePicture returns only a success flag. The image itself is at avatarUri, so that URI is
     * what reaches the dialog.
     */
    val takePhotoLauncher =
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.TakePicture()) { isSuccess ->
            if (isSuccess) avatarUri?.let {
                FragmentPickerDialog().newInstance(it).show(childFragmentManager, "ImagePicker")
            }
        }

    override fun initData() {
        requireArguments().getBoolean("fromLogin", false)
        println("xxxx account:${appViewModel().profile}")
        // Nothing is filled without a profile. Phone takes priority over email: with phone "" and
        // an email set, the email is shown, and with both empty tvPhone keeps its layout text.
        appViewModel().profile?.let {
            Glide.with(this@AccountFragment).load(appViewModel().profile?.userImage)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar).into(binding.civUser)
            binding.tvNickname.text = appViewModel().profile?.nickName
            if (appViewModel().profile?.phone?.isNotEmpty() == true) {
                binding.tvPhone.text = maskPhoneNumber(appViewModel().profile!!.phone)
            } else if (appViewModel().profile?.email?.isNotEmpty() == true) {
                binding.tvPhone.text = appViewModel().profile?.email
            }
        }

        // Paired with unregister in onDestroyView. greenrobot EventBus throws if the same
        // subscriber is registered twice without an unregister between.
        EventBus.getDefault().register(this@AccountFragment)
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)
        setupToolbar(binding.titleBar.toolbar)
        binding.titleBar.toolbar.setTitle(R.string.me_account_safety)
        binding.rlAvatar.setOnClickAction {
            // The click prepares the target URI and offers camera or gallery; the picker flow
            // goes on from the "camera" or "media" fragment results in onViewCreated.
            avatarUri = ViewUtils.createImageUri(requireContext())
            ProfileClickHandler(this, 1).invoke(it)
        }
        // The current nickname text is passed as the "name" argument.
        binding.rlNickname.setOnClickAction {
            startFragment<UpdateNicknameFragment>("name" to binding.tvNickname.text.toString())
        }
        binding.rlCancellation.setOnClickAction {
            // Closing the account: its page (ProfileClickHandler 4)
            ProfileClickHandler(this, 4).invoke(it)
        }
        binding.rlPassword.setOnClickAction {
            // The phone is used when it is non-empty, otherwise the email, and either goes under
            // the "phone" key. With neither present, the tap does nothing.
            val phone: String? = if (appViewModel().profile?.phone?.isNotEmpty() == true) {
                appViewModel().profile!!.phone
            } else if (appViewModel().profile?.email?.isNotEmpty() == true) {
                appViewModel().profile?.email
            } else {
                null
            }
            phone?.let {
                startFragment<ResetCodeFragment>("phone" to phone, "reset" to true)
            }
        }
        // The handler object itself is the click action, unlike the other rows, which wrap it in a
        // lambda.
        binding.btnLogout.setOnClickAction(ProfileClickHandler(this, 5))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching. Each required id is then looked up in order, and missingId
        // is set just before each lookup. A null result therefore falls through to the throw
        // naming that id. For example, if tv_phone is absent, every earlier check passes,
        // missingId holds R.id.tv_phone, and the message names it.
        val view = inflater.inflate(R.layout.fragment_account, container, false)
        // id of the first required child that could not be found
        var missingId = R.id.arrow_nickname
        // arrow_nickname, arrow_phone and rl_phone are only checked for presence and are not kept
        // in the binding.
        if (ViewFinder.findChildViewById(R.id.arrow_nickname, view) as ImageView? != null) {
            missingId = R.id.arrow_phone
            if (ViewFinder.findChildViewById(R.id.arrow_phone, view) as ImageView? != null) {
                missingId = R.id.btn_logout
                val btnLogout = ViewFinder.findChildViewById(R.id.btn_logout, view) as AppCompatButton?
                if (btnLogout != null) {
                    missingId = R.id.civ_user
                    val civUser = ViewFinder.findChildViewById(R.id.civ_user, view) as CircleImageView?
                    if (civUser != null) {
                        // The root must be a LinearLayout. It is passed to the binding both as its
                        // root and as content.
                        val content = view as LinearLayout
                        missingId = R.id.include_titlebar
                        // The title bar is an included layout, found with findView and then
                        // wrapped by TitleBarBinding.bind.
                        val titleBarView = ViewFinder.findView(R.id.include_titlebar, view)
                        if (titleBarView != null) {
                            val titleBar = TitleBarBinding.bind(titleBarView)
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
                                            if (ViewFinder.findChildViewById(R.id.rl_phone, view) as RelativeLayout? != null) {
                                                missingId = R.id.tv_nickname
                                                val tvNickname =
                                                    ViewFinder.findChildViewById(R.id.tv_nickname, view) as TextView?
                                                if (tvNickname != null) {
                                                    missingId = R.id.tv_phone
                                                    val tvPhone =
                                                        ViewFinder.findChildViewById(R.id.tv_phone, view) as TextView?
                                                    if (tvPhone != null) {
                                                        binding = CameraSession(
                                                            content, btnLogout, civUser, content, titleBar, rlAvatar,
                                                            rlCancellation, rlNickname, rlPassword, tvNickname, tvPhone
                                                        )
                                                        return content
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
            }
        }
        // getResourceName gives the full "package:type/entry" name, so the error shows a readable
        // id rather than a number.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here stops events from touching the binding after the view is gone.
        EventBus.getDefault().unregister(this@AccountFragment)
    }

    /**
     * MAIN delivery lets the handler write views directly. A null avatar or userName leaves the
     * current value shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UserUpdateEvent) {
        val avatarUrl: String? = event.avatar
        val name: String? = event.userName
        name?.let {
            binding.tvNickname.text = it
        }
        avatarUrl?.let {
            Glide.with(this@AccountFragment).load(it).placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar).into(binding.civUser)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both listeners are tied to viewLifecycleOwner and ignore the bundle, since only the
        // request key matters. "camera" asks for CAMERA permission first, and "media" opens
        // GetContent limited to images.
        childFragmentManager.setFragmentResultListener("camera", viewLifecycleOwner) { _, _ ->
            requestPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
        childFragmentManager.setFragmentResultListener("media", viewLifecycleOwner) { _, _ ->
            pickImageLauncher.launch("image/*")
        }
    }


}
