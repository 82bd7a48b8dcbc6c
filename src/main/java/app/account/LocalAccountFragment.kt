/*
 * Shows the local account and security screen and keeps it in step with account events.
 * onCreateView looks up every required view and builds FragmentLocalAccountBinding by hand.
 * initView and initData use that binding, so they must run after onCreateView, or reading the
 * lateinit property throws UninitializedPropertyAccessException. initData subscribes to EventBus,
 * fills the avatar, the cloud phone and the account name from localUser, and starts AsyncActionJob
 * 8. BindToken events then start a UserInfoJob, and UserUpdateEvent events refresh the name and
 * avatar. onDestroyView removes the subscription.
 */
package app.account

import app.account.DeviceSettingsClickHandler as LocalAccountClickHandler
import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.action.AsyncActionJob
import app.files2.BaseFragment
import app.security.ViewFinder
import app.login.ActionLambda
import app.binding.FragmentLocalAccountBinding
import app.serializer.BindToken
import app.serializer.UserUpdateEvent
import app.ext.launchIO
import app.global.AppGlobals
import app.tasks.UserInfoJob
import app.mime.setOnClickAction
import app.data.TitleBarBinding
import com.bumptech.glide.Glide
import com.google.android.material.appbar.MaterialToolbar
import com.dalmerix.cloud.R
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LocalAccountFragment : BaseFragment() {

    /**
     * Every tappable view gets the same handler class with its own kind: avatar 0, account text 1,
     * edit row 2, password row 3, bind list 4, switch 5, logout 6. Changing a number changes which
     * action that view triggers.
     */
    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content as ConstraintLayout)
        setupToolbar((binding.titleBar as TitleBarBinding).toolbar as MaterialToolbar)
        ((binding.titleBar as TitleBarBinding).toolbar as MaterialToolbar).setTitle(R.string.me_account_safety)
        (binding.civUser as CircleImageView).setOnClickAction(LocalAccountClickHandler(this, 0))
        (binding.tvAccount as TextView).setOnClickAction(LocalAccountClickHandler(this, 1))
        (binding.llEdit as LinearLayout).setOnClickAction(LocalAccountClickHandler(this, 2))
        (binding.rlPassword as RelativeLayout).setOnClickAction(LocalAccountClickHandler(this, 3))
        (binding.btnBindList as AppCompatButton).setOnClickAction(LocalAccountClickHandler(this, 4))
        (binding.btnSwitch as AppCompatButton).setOnClickAction(LocalAccountClickHandler(this, 5))
        (binding.btnLogout as AppCompatButton).setOnClickAction(LocalAccountClickHandler(this, 6))
        (binding.rlTwoFa as RelativeLayout).setOnClickAction(ActionLambda(3))
    }

    /**
     * Assigned only in onCreateView, once every required view is found.
     */
    lateinit var binding: FragmentLocalAccountBinding

    override fun initData() {
        // This must stay paired with the unregister in onDestroyView; registering a subscriber
        // EventBus already holds makes it throw.
        EventBus.getDefault().register(this)
        // If localUser is null, concatenation adds the text "null" to baseUrl, the load fails and
        // the error drawable is shown. The same drawable is the placeholder while loading.
        Glide.with(this)
            .load(AppGlobals.baseUrl + mainViewModel.localUser?.avatar)
            .placeholder(R.drawable.ic_default_avatar)
            .error(R.drawable.ic_default_avatar)
            .into(binding.civUser as CircleImageView)
        // The phone replaces the default text, turns black and hides the arrow only when it is
        // non-null and non-empty; otherwise the layout's own state stays.
        mainViewModel.localUser?.cloud_phone?.let {
            if (it.isNotEmpty()) {
                (binding.tvCloud as TextView).text = mainViewModel.localUser?.cloud_phone
                (binding.tvCloud as TextView).setTextColor(requireContext().getColor(R.color.black))
                (binding.arrowCloud as ImageView).visibility = View.GONE
            }
        }
        (binding.tvAccount as TextView).text = mainViewModel.localUser?.local_account
        // The job receives this fragment and runs in a new IO coroutine, so initData returns
        // without waiting for it.
        launchIO { AsyncActionJob(this@LocalAccountFragment, 8).invoke(this) }
    }

    /**
     * Each required view is looked up in a fixed order, and id is set before each lookup to the
     * one being checked. At the first miss, control falls out of the nested checks and the
     * exception reports that id. For example, if arrow_name is absent, id still equals
     * R.id.arrow_name and the message names it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_local_account, container, false)
        var id = R.id.arrow_2fa
        // arrow_2fa, arrow_name, rl_account, rl_avatar and rl_cloud must exist, but they are only
        // checked and never stored in the binding.
        if ((ViewFinder.findViewById(R.id.arrow_2fa, view) as ImageView?) != null) {
            id = R.id.arrow_cloud
            val arrowCloud = ViewFinder.findViewById(R.id.arrow_cloud, view) as ImageView?
            if (arrowCloud != null) {
                id = R.id.arrow_name
                if ((ViewFinder.findViewById(R.id.arrow_name, view) as ImageView?) != null) {
                    id = R.id.btn_bind_list
                    val btnBindList = ViewFinder.findViewById(R.id.btn_bind_list, view) as AppCompatButton?
                    if (btnBindList != null) {
                        id = R.id.btn_logout
                        val btnLogout = ViewFinder.findViewById(R.id.btn_logout, view) as AppCompatButton?
                        if (btnLogout != null) {
                            id = R.id.btn_switch
                            val btnSwitch = ViewFinder.findViewById(R.id.btn_switch, view) as AppCompatButton?
                            if (btnSwitch != null) {
                                id = R.id.civ_user
                                val civUser = ViewFinder.findViewById(R.id.civ_user, view) as CircleImageView?
                                if (civUser != null) {
                                    // The inflated root must be a ConstraintLayout, or this cast
                                    // throws ClassCastException.
                                    val layout = view as ConstraintLayout
                                    id = R.id.include_title_bar
                                    val titleBarView = ViewFinder.findViewById(R.id.include_title_bar, view)
                                    if (titleBarView != null) {
                                        // The included title bar gets its own TitleBarBinding,
                                        // which initView reaches through binding.titleBar.
                                        val titleBar = TitleBarBinding.bind(titleBarView)
                                        id = R.id.ll_account
                                        val llAccount = ViewFinder.findViewById(R.id.ll_account, view) as LinearLayout?
                                        if (llAccount != null) {
                                            id = R.id.ll_edit
                                            val llEdit = ViewFinder.findViewById(R.id.ll_edit, view) as LinearLayout?
                                            if (llEdit != null) {
                                                id = R.id.rl_2fa
                                                val rlTwoFa = ViewFinder.findViewById(R.id.rl_2fa, view) as RelativeLayout?
                                                if (rlTwoFa != null) {
                                                    id = R.id.rl_account
                                                    if ((ViewFinder.findViewById(R.id.rl_account, view) as RelativeLayout?) != null) {
                                                        id = R.id.rl_avatar
                                                        if ((ViewFinder.findViewById(R.id.rl_avatar, view) as RelativeLayout?) != null) {
                                                            id = R.id.rl_cloud
                                                            if ((ViewFinder.findViewById(R.id.rl_cloud, view) as RelativeLayout?) != null) {
                                                                id = R.id.rl_password
                                                                val rlPassword = ViewFinder.findViewById(R.id.rl_password, view) as RelativeLayout?
                                                                if (rlPassword != null) {
                                                                    id = R.id.tv_2fa
                                                                    val tvTwoFa = ViewFinder.findViewById(R.id.tv_2fa, view) as TextView?
                                                                    if (tvTwoFa != null) {
                                                                        id = R.id.tv_account
                                                                        val tvAccount = ViewFinder.findViewById(R.id.tv_account, view) as TextView?
                                                                        if (tvAccount != null) {
                                                                            id = R.id.tv_cloud
                                                                            val tvCloud = ViewFinder.findViewById(R.id.tv_cloud, view) as TextView?
                                                                            if (tvCloud != null) {
                                                                                // The root layout fills both the root slot and the
                                                                                // content slot that initView passes to fitStatusBar.
                                                                                binding = FragmentLocalAccountBinding(
                                                                                    layout, arrowCloud, btnBindList, btnLogout,
                                                                                    btnSwitch, civUser, layout, titleBar, llAccount,
                                                                                    llEdit, rlTwoFa, rlPassword, tvTwoFa, tvAccount,
                                                                                    tvCloud
                                                                                )
                                                                                return layout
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
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, so id names the first missing view.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the subscription started in initData, so events stop reaching a fragment that has
        // no view.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread and hands the token to UserInfoJob kind 6 in a new IO coroutine.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BindToken) {
        val token = event.bindToken
        launchIO { UserInfoJob(this@LocalAccountFragment, token, 6).invoke(this) }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UserUpdateEvent) {
        // User info refresh
        val avatar = event.avatar
        // A null name leaves the shown account text unchanged, but the account row is made visible
        // on every event.
        val userName = event.userName
        if (userName != null) {
            (binding.tvAccount as TextView).text = userName
        }
        (binding.llAccount as LinearLayout).visibility = View.VISIBLE
        // The event's avatar is passed to Glide as given, without the baseUrl prefix that initData
        // adds.
        if (avatar != null) {
            Glide.with(this).load(avatar)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .into(binding.civUser as CircleImageView)
        }

    }
}
