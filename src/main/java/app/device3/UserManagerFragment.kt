/*
 * Shows the current user and the device's user list. onCreateView requires eight child views,
 * keeps seven of them and builds FragmentDlnaAccessBinding. initView sets up the title bar with an
 * invite action, a button and a vertical RecyclerView adapter from UserListSetup. initData fills
 * the avatar, nickname and a fixed admin label from the view model's profile, and loadUsers starts
 * a DeviceShareCoroutine. The binding's fields are cast back to view types at each use.
 */
package app.device3

import app.log.LogHelper.Companion.bindOnDestroyFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import app.binding.FragmentDlnaAccessBinding
import app.data.TitleBarBinding
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.files2.BaseFragment
import app.log.LogHelper
import app.mime.ViewUtils
import app.security.ViewFinder
import com.bumptech.glide.Glide
import app.ui.StatusBarUtils
import com.dalmerix.cloud.R
import de.hdodenhof.circleimageview.CircleImageView
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.brv.utils.setupBindingAdapter

class UserManagerFragment : BaseFragment() {
    /**
     * Assigned only in onCreateView; initData and initView read it and must run after view
     * creation.
     */
    lateinit var binding: FragmentDlnaAccessBinding
    override fun initData() {
        // Avatar and nickname are set only when a profile exists; otherwise those views keep their
        // layout content. The admin label below is set in every case.
        if (getMainViewModel().profile != null) {
            // Glide.with(this) ties the load to the fragment's lifecycle. The default avatar shows
            // while loading and again if the load fails.
            Glide.with(this).load(getMainViewModel().profile?.userImage).placeholder(R.drawable.ic_default_avatar)
                .error(
                    R.drawable.ic_default_avatar,
                ).into(binding.listView as CircleImageView)
            (binding.button as TextView).text = getMainViewModel().profile?.nickName
        }
        (binding.nameInput as TextView).setText(R.string.home_user_admin)
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.container as LinearLayout)
        ((binding.titleBar as TitleBarBinding).tvTitle as TextView).setText(R.string.device_user_manager)
        // InviteClickAction modes: 0 for the back arrow, 1 for the title bar action, 2 for the
        // button cast from dirInput.
        ViewUtils.setOnClickAction((binding.titleBar as TitleBarBinding).ivBack as ImageView, InviteClickAction(this, 0))
        ((binding.titleBar as TitleBarBinding).tvAction as TextView).setText(R.string.device_users_invite)
        ViewUtils.setOnClickAction((binding.titleBar as TitleBarBinding).tvAction as TextView, InviteClickAction(this, 1))
        ViewUtils.setOnClickAction(binding.dirInput as AppCompatButton, InviteClickAction(this, 2))

        // progressView serves as the user list. It gets a vertical linear layout, then a spacing
        // decoration of 8 added before the adapter, then an adapter defined by UserListSetup mode
        // 0.
        var localRecyclerView = binding.progressView as RecyclerView
        localRecyclerView.linear()
        var localRecyclerView2 = localRecyclerView
        var decorationContext =  localRecyclerView2.context
        var localSpaceItemDecoration =  SpaceItemDecoration(decorationContext)
        localSpaceItemDecoration.setSpacing(8)

        localRecyclerView2.addItemDecoration(localSpaceItemDecoration)
        localRecyclerView.setupBindingAdapter(UserListSetup(this, 0))
    }

    override fun loadUsers() {
        // Each call starts a new DeviceShareCoroutine with mode 1 and hands it to
        // LogHelper.bindOnDestroyFragment with this fragment.
        var shareTask = DeviceShareCoroutine(this, null, 1)
        LogHelper.bindOnDestroyFragment(this, shareTask)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
         val root = inflater.inflate(R.layout.fragment_user_manager, container, false)
            // id of the view being looked up, reported when it is missing
            var id = R.id.btn_invite
            // id is set before each lookup, so the exception at the end names the first missing
            // view.
            val btnInvite = ViewFinder.findChildView(R.id.btn_invite, root) as AppCompatButton?
            if (btnInvite != null) {
                id = R.id.civ_user
                val civUser = ViewFinder.findChildView(R.id.civ_user, root) as CircleImageView?
                if (civUser != null) {
                    val layoutContainer = root as LinearLayout
                    id = R.id.include_title_bar
                    val includeTitle: View? = ViewFinder.findChildView(R.id.include_title_bar, root)
                    if (includeTitle != null) {
                        val titleBarBind = TitleBarBinding.bind(includeTitle)
                        id = R.id.ll_empty
                        val llEmpty = ViewFinder.findChildView(R.id.ll_empty, root) as LinearLayout?
                        if (llEmpty != null) {
                            id = R.id.rv
                            val rv = ViewFinder.findChildView(R.id.rv, root) as RecyclerView?
                            if (rv != null) {
                                id = R.id.tv_empty_message
                                // tv_empty_message must exist but is not kept in the binding.
                                if ((ViewFinder.findChildView(R.id.tv_empty_message, root) as TextView?) != null) {
                                    id = R.id.tv_user_name
                                    val tvName = ViewFinder.findChildView(R.id.tv_user_name, root) as TextView?
                                    if (tvName != null) {
                                        id = R.id.tv_user_type
                                        val tvType = ViewFinder.findChildView(R.id.tv_user_type, root) as TextView?
                                        if (tvType != null) {
                                            // The root container is passed twice, first and
                                            // fourth.
                                            this.binding = FragmentDlnaAccessBinding(
                                                layoutContainer,
                                                btnInvite,
                                                civUser,
                                                layoutContainer,
                                                titleBarBind,
                                                llEmpty,
                                                rv,
                                                tvName,
                                                tvType
                                            )
                                            return layoutContainer
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        // Reached after any null lookup; for example, a missing rv leaves id at R.id.rv and the
        // message names it. A view of the wrong type throws ClassCastException at its cast
        // instead.
        val missingId = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
}
