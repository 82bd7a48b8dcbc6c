/*
 * Shows one device user's details and offers a delete action in the title bar. initData reads a
 * serialized DeviceUserModel from the "userInfo" argument and fills the avatar, nickname, a fixed
 * guest label, the phone and the bind date. initView sets the title and the back and delete
 * clicks. requestData starts DetectCoroutine(this, null, 5) for the fragment's lifetime.
 * onCreateView inflates fragment_user_info and binds every required view by hand, failing at once
 * if one is absent.
 */
package app.device3

import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.ui.StatusBarUtils
import app.security.ViewFinder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.files2.BaseFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceUserModel
import app.binding.FragmentDlnaAccessBinding
import de.hdodenhof.circleimageview.CircleImageView
import app.log.LogHelper
import app.data.TitleBarBinding
import app.mime.ViewUtils
import app.mime.formatDate

class UserInfoFragment : BaseFragment() {
    lateinit var binding: FragmentDlnaAccessBinding
    lateinit var userInfo: DeviceUserModel

    override fun initData() {
        // Casting to a non-null type throws if the argument is missing or of another type.
        userInfo = requireArguments().getSerializable("userInfo") as DeviceUserModel
        // Glide shows the default avatar while loading and again if loading fails.
        val request = com.bumptech.glide.Glide.with(this).load(userInfo.userImage)
            .placeholder(R.drawable.ic_default_avatar)
            .error(R.drawable.ic_default_avatar)
        request.into(binding.listView as CircleImageView)
        (binding.iconView as TextView).text = userInfo.nickName
        (binding.progressView as TextView).setText(R.string.home_user_guest)
        (binding.nameInput as TextView).text = userInfo.phone
        // bind time is stored in seconds
        (binding.button as TextView).text =
            formatDate(userInfo.bindTime * 1000L, "yyyy-MM-dd")
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.container as LinearLayout)
        ((binding.titleBar as TitleBarBinding).titleText as TextView).setText(R.string.device_user_manager)
        // The back button and the delete text share UserInfoClick and are told apart by index 0 or
        // 1.
        ViewUtils.setOnClickAction((binding.titleBar as TitleBarBinding).backButton as ImageView, UserInfoClick(this, 0))
        ((binding.titleBar as TitleBarBinding).rightText as TextView).visibility = View.VISIBLE
        ((binding.titleBar as TitleBarBinding).rightText as TextView).setText(R.string.file_action_delete)
        ViewUtils.setOnClickAction((binding.titleBar as TitleBarBinding).rightText as TextView, UserInfoClick(this, 1))
    }

    override fun requestData() {
        // The coroutine is tied to the fragment's destruction through bindOnDestroyFragment.
        this.bindOnDestroyFragment(DetectCoroutine(this, null, 5))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflate = inflater.inflate(R.layout.fragment_user_info, container, false)
        // id always holds the view being looked up, so the exception below names the first missing
        // view. For example, if tv_phone is absent, id is R.id.tv_phone when the lookups stop.
        var id = R.id.civ_user
        val civUser = ViewFinder.findChildViewById(R.id.civ_user, inflate) as CircleImageView?
        if (civUser != null) {
            val content = inflate as LinearLayout
            id = R.id.include_title_bar
            val includeTitleBar = ViewFinder.findChildViewById<View>(R.id.include_title_bar, inflate)
            if (includeTitleBar != null) {
                val titleBar = TitleBarBinding.bind(includeTitleBar)
                id = R.id.tv_date
                val tvDate = ViewFinder.findChildViewById(R.id.tv_date, inflate) as TextView?
                if (tvDate != null) {
                    id = R.id.tv_phone
                    val tvPhone = ViewFinder.findChildViewById(R.id.tv_phone, inflate) as TextView?
                    if (tvPhone != null) {
                        id = R.id.tv_storage
                        val tvStorage = ViewFinder.findChildViewById(R.id.tv_storage, inflate) as TextView?
                        if (tvStorage != null) {
                            id = R.id.tv_user_name
                            val tvUserName = ViewFinder.findChildViewById(R.id.tv_user_name, inflate) as TextView?
                            if (tvUserName != null) {
                                id = R.id.tv_user_type
                                val tvUserType = ViewFinder.findChildViewById(R.id.tv_user_type, inflate) as TextView?
                                if (tvUserType != null) {
                                    // The inflated LinearLayout fills both the first and the third
                                    // constructor slots.
                                    this.binding = FragmentDlnaAccessBinding(
                                        content,
                                        civUser,
                                        content,
                                        titleBar,
                                        tvDate,
                                        tvPhone,
                                        tvStorage,
                                        tvUserName,
                                        tvUserType
                                    )
                                    return content
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup returned null. getResourceName turns the recorded id
        // into its full resource name for the message.
        val name = inflate.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $name")
    }
}
