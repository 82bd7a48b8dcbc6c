/*
 * Shows the details of one share passed in the arguments under "share": its name, creation time,
 * the password when one is set, and a validity line chosen by status. onCreateView inflates the
 * layout and builds the view binding by hand. It looks up each required child in turn and throws
 * with the resource name of the first one missing. onDestroyView clears the binding again.
 * initView wires the back arrow and two buttons to ShareLinkCopyAction with codes 0, 1 and 2, and
 * initData fills the views from the ShareModel.
 */
package app.filebrowser

import app.ui.StatusBarUtils

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.binding.FragmentShareInfoBinding
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.mime.ViewUtils
import app.mime.formatDateTime
import app.mime.formatShareValidity
import app.security.ViewFinder
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.ShareModel

class ShareInfoFragment : BaseFragment() {
    /**
     * Backing field for binding, non-null only between a successful onCreateView and
     * onDestroyView.
     */
    private var _binding: FragmentShareInfoBinding? = null
    /**
     * Assigned in initData; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var shareInfo: ShareModel

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)

        with(binding.titleBar) {//标题栏
            title.setText(R.string.file_share_detail)
            tvRight.visibility = View.GONE
        }

        // All three click targets share one action class and are told apart only by the code 0, 1
        // or 2.
        ViewUtils.setOnClickAction(binding.titleBar.ivBack, ShareLinkCopyAction(this, 0))

        ViewUtils.setOnClickAction(binding.action, ShareLinkCopyAction(this, 1))

        ViewUtils.setOnClickAction(binding.negative, ShareLinkCopyAction(this, 2))
    }

    override fun initData() {
        // requireArguments throws when there is no arguments bundle, and the cast throws when
        // "share" is absent or holds another type.
        shareInfo = requireArguments().getSerializable("share") as ShareModel
        binding.title.text = shareInfo.name
        // create_time is scaled by 1000 before formatting, so a stored 1000 is passed on as
        // 1000000.
        binding.date.text = formatDateTime(shareInfo.create_time * 1000)
        // Only have_pwd equal to 1 reveals the divider and password row. Any other value leaves
        // their layout visibility as it is and shows the plain link icon.
        if (shareInfo.have_pwd == 1) {
            binding.divider.visibility = View.VISIBLE
            binding.pwdContainer.visibility = View.VISIBLE
            binding.password.text = shareInfo.password
            binding.icon.setImageResource(R.drawable.ic_share_pwd_big)
        } else {
            binding.icon.setImageResource(R.drawable.ic_share_link_big)
        }
        if (shareInfo.status == 1) {//有效中
            // An active share gives the negative button a 9dp end margin, converted with the
            // screen density and truncated, so density 2.0 gives 18 px. It also shows the action
            // button.
            val params = binding.negative.layoutParams as LinearLayout.LayoutParams
            params.marginEnd = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                9f,
                resources.displayMetrics
            ).toInt()
            binding.negative.layoutParams = params
            binding.action.visibility = View.VISIBLE
            if (shareInfo.expire == 0) {//永久有效
                binding.expire.setText(R.string.file_share_permanent)
            } else {
                // A non-zero expire is formatted together with create_time, so the shown validity
                // depends on both values.
                binding.expire.text = formatShareValidity(shareInfo.expire, shareInfo.create_time)
            }
        } else if (shareInfo.status == 2) {//文件删除
            binding.expire.setTextColor(requireAppContext().getColor(R.color.red))
            binding.expire.setText(R.string.file_share_expired_file_deleted)
        } else if (shareInfo.status == 4) {//违规
            binding.expire.setTextColor(requireAppContext().getColor(R.color.red))
            binding.expire.setText(R.string.file_share_expired_report)
        } else {//过期
            binding.expire.setTextColor(requireAppContext().getColor(R.color.red))
            binding.expire.setText(R.string.file_share_expired_out_date)
        }
    }

    /**
     * Throws NullPointerException if read before onCreateView sets _binding or after onDestroyView
     * clears it.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_share_info, container, false)
        // id of the view currently looked up, reported if it is missing
        var id = R.id.btn_cancel
        // The lookups are nested so that the first null stops the chain while id still names that
        // view.
        val btnCancel = ViewFinder.findChildViewById(R.id.btn_cancel, view) as AppCompatButton?
        if (btnCancel != null) {
            id = R.id.btn_copy
            val btnCopy = ViewFinder.findChildViewById(R.id.btn_copy, view) as AppCompatButton?
            if (btnCopy != null) {
                // The root itself is cast to LinearLayout, so a different root type throws
                // ClassCastException instead of the missing-view error. It is later passed for two
                // constructor parameters.
                val content = view as LinearLayout
                id = R.id.divider_pwd
                val dividerPwd = ViewFinder.findChildViewById<View>(R.id.divider_pwd, view)
                if (dividerPwd != null) {
                    id = R.id.include_title_bar
                    val titleBarView = ViewFinder.findChildViewById<View>(R.id.include_title_bar, view)
                    if (titleBarView != null) {
                        // The included title bar gets its own binding, built from the root view
                        // that was found.
                        val titleBar = TitleBarBinding.bind(titleBarView)
                        id = R.id.iv
                        val icon = ViewFinder.findChildViewById(R.id.iv, view) as ImageView?
                        if (icon != null) {
                            id = R.id.rl_pwd
                            val pwdContainer = ViewFinder.findChildViewById(R.id.rl_pwd, view) as RelativeLayout?
                            if (pwdContainer != null) {
                                id = R.id.tv_date
                                val date = ViewFinder.findChildViewById(R.id.tv_date, view) as TextView?
                                if (date != null) {
                                    id = R.id.tv_expire
                                    val expire = ViewFinder.findChildViewById(R.id.tv_expire, view) as TextView?
                                    if (expire != null) {
                                        id = R.id.tv_name
                                        val title = ViewFinder.findChildViewById(R.id.tv_name, view) as TextView?
                                        if (title != null) {
                                            id = R.id.tv_password
                                            val password = ViewFinder.findChildViewById(R.id.tv_password, view) as TextView?
                                            if (password != null) {
                                                _binding = FragmentShareInfoBinding(
                                                    content, btnCancel, btnCopy, content, dividerPwd, titleBar,
                                                    icon, pwdContainer, date, expire, title, password
                                                )
                                                // The fragment's view is the inflated root, returned
                                                // only after every required child was found.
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
        // Reached only when a lookup returned null. getResourceName turns that view's id into its
        // full resource name for the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here releases the destroyed views, and binding cannot be used again
        // until the next onCreateView.
        _binding = null
    }
}
