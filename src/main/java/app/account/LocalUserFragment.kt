/*
 * Shows one device user's details: avatar, account name and role. The user is a
 * LocalDeviceUserModel read from the fragment arguments under "user". onCreateView inflates the
 * layout and binds every required view by hand, failing with the name of the first missing one.
 * initData reads binding, so it needs onCreateView to have succeeded first. The fragment
 * subscribes to EventBus in initData and unsubscribes in onDestroyView; in between, UserInfoEvent
 * updates the name and avatar. Clicks go to UserActionHandler with codes 0, 1 and 2.
 */
package app.account

import app.ui.StatusBarUtils
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.FragmentFwUpdateBinding
import app.data.TitleBarBinding
import app.serializer.UserUpdateEvent as UserInfoEvent
import app.files2.BaseFragment
import app.mime.setOnClickAction
import app.security.ViewFinder
import com.bumptech.glide.Glide
import com.google.android.material.appbar.MaterialToolbar
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.LocalDeviceUserModel
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.mime.loadUserImage

/**
 * 本地用户详情
 */
class LocalUserFragment : BaseFragment() {

    /**
     * Set only on the success path of onCreateView. It stays uninitialized if that method throws.
     */
    lateinit var binding: FragmentFwUpdateBinding
    /**
     * Set in initData. onFragmentResult reads it, so a result delivered before initData throws
     * UninitializedPropertyAccessException.
     */
    lateinit var user: LocalDeviceUserModel

    override fun initData() {
        EventBus.getDefault().register(this)
        // requireArguments throws IllegalStateException when the fragment has no arguments. A
        // missing "user" entry makes the cast throw.
        user = requireArguments().getSerializable("user") as LocalDeviceUserModel
        loadUserImage(binding.icon as CircleImageView, user.avatar)
        binding.progressText.text = user.local_account
        // Only role 1 counts as admin, and any other value shows the guest title. For admins
        // stepText is hidden, so its click handler (code 2) cannot fire.
        if (user.role == 1) {
            (binding.titleText as TextView).setText(R.string.home_user_admin)
            binding.stepText.visibility = View.GONE
        } else {
            (binding.titleText as TextView).setText(R.string.home_user_guest)
        }
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.titleBar as ConstraintLayout)
        setupToolbar((binding.progressBar as TitleBarBinding).toolbar as MaterialToolbar)
        ((binding.progressBar as TitleBarBinding).toolbar as MaterialToolbar).setTitle(R.string.device_users_info_title)
        // Each clickable view gets its own handler code: 0 for progressText, 1 for root and 2 for
        // stepText.
        binding.progressText.setOnClickAction(UserActionHandler(this, 0))
        (binding.root as View).setOnClickAction(UserActionHandler(this, 1))
        binding.stepText.setOnClickAction(UserActionHandler(this, 2))
    }

    /**
     * requestCode is ignored. Only RESULT_OK does anything: it shows user.local_account again
     * rather than reading data.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                binding.progressText.text = user.local_account
                return
            }
            else -> {}
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the inflated view is returned to the fragment framework as
        // content.
        val view = inflater.inflate(R.layout.fragment_local_guest, container, false)
        // id of the view being looked up, reported if it is missing
        var id = R.id.arrow_name
        // id is moved to each view's ID before that view is looked up. On a miss it therefore
        // names the first absent view; for example, if civ_user is missing, the loop stops with id
        // set to R.id.civ_user.
        if (ViewFinder.findView(R.id.arrow_name, view) != null) {
            id = R.id.btn_delete
            val btnDelete = ViewFinder.findView(R.id.btn_delete, view) as AppCompatButton?
            if (btnDelete != null) {
                id = R.id.civ_user
                val civUser = ViewFinder.findView(R.id.civ_user, view) as CircleImageView?
                if (civUser != null) {
                    // A root that is not a ConstraintLayout throws ClassCastException here, and
                    // the error message below is not used.
                    val content = view as ConstraintLayout
                    id = R.id.divider
                    val divider = ViewFinder.findView(R.id.divider, view)
                    if (divider != null) {
                        id = R.id.include_title_bar
                        val titleBarView = ViewFinder.findView(R.id.include_title_bar, view)
                        if (titleBarView != null) {
                            // The included title bar is bound as its own TitleBarBinding before
                            // being passed to the fragment binding.
                            val titleBar = TitleBarBinding.bind(titleBarView)
                            id = R.id.ll_account
                            val llAccount = ViewFinder.findView(R.id.ll_account, view) as LinearLayout?
                            if (llAccount != null) {
                                id = R.id.rl_account
                                // rl_account and rl_avatar are only checked for presence and are
                                // not stored in the binding.
                                if (ViewFinder.findView(R.id.rl_account, view) != null) {
                                    id = R.id.rl_avatar
                                    if (ViewFinder.findView(R.id.rl_avatar, view) != null) {
                                        id = R.id.rl_password
                                        val rlPassword = ViewFinder.findView(R.id.rl_password, view) as RelativeLayout?
                                        if (rlPassword != null) {
                                            id = R.id.tv_account
                                            val tvAccount = ViewFinder.findView(R.id.tv_account, view) as TextView?
                                            if (tvAccount != null) {
                                                id = R.id.tv_role
                                                val tvRole = ViewFinder.findView(R.id.tv_role, view) as TextView?
                                                if (tvRole != null) {
                                                    // content fills two constructor slots, so two
                                                    // binding fields refer to the same root layout.
                                                    binding = FragmentFwUpdateBinding(
                                                        content, btnDelete, civUser, content, divider, titleBar,
                                                        llAccount, rlPassword, tvAccount, tvRole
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
        // getResourceName returns the package:type/entry form of the ID, so the message names the
        // view's entry.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /** The delete-user prompt (UserActionHandler 2) closed: its input's keyboard goes with it. */
    override fun onDialogDismissed() = hideKeyboard()

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initData. EventBus throws if the same subscriber
        // registers twice, so initData must not run again without this call in between.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because the handler changes views and starts a Glide load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UserInfoEvent) {
        val imgUrl = event.avatar
        // A null userName leaves the current account text unchanged.
        event.userName?.let {
            binding.progressText.text = it
        }
        (binding.progressBar as TitleBarBinding).root.visibility = View.VISIBLE
        imgUrl?.let {
            // Only a non-null avatar URL is loaded. The default avatar shows while loading and
            // also if the load fails.
            Glide
                .with(this)
                .load(it)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .into(binding.icon as CircleImageView)
        }
    }
}
