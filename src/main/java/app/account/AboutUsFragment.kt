/*
 * Shows an About screen. onCreateView inflates the layout, checks that each required child view
 * exists and builds the binding from them, failing with the resource name of the first missing
 * one. initView then fits the content under the status bar, sets the toolbar title and gives each
 * of the four link rows its own AboutLinkClickListener, told apart by an index. initData reads the
 * installed version name and puts it into the version text. binding is lateinit, so both init
 * methods need onCreateView to have run first, or they throw UninitializedPropertyAccessException.
 */
package app.account

import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.files2.BaseFragment
import app.mime.setOnClickAction
import com.dalmerix.cloud.R
import app.data.TitleBarBinding
import app.security.ViewFinder
import app.binding.FragmentAboutUsBinding as BackupBinding
import app.security.ViewFinder as ViewLookup

class AboutUsFragment : BaseFragment() {
    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)
        setupToolbar(binding.titleBar.toolbar)
        binding.titleBar.toolbar.setTitle(R.string.me_about_us)
        // Each row gets the fragment and its own index from 0 to 3 (site, download, agreement,
        // privacy); the index is the only thing that tells the listeners apart.
        binding.site.setOnClickAction(AboutLinkClickListener(this,0))
        binding.download.setOnClickAction(AboutLinkClickListener(this,1))
        binding.agreement.setOnClickAction(AboutLinkClickListener(this,2))
        binding.privacy.setOnClickAction(AboutLinkClickListener(this,3))
    }

    override fun initData() {
        val versionText = binding.versionText
        val context = requireContext()
        // Stays empty when the lookup throws or versionName is null, so the label is still
        // formatted and set instead of the screen failing.
        var appVersion = ""
        try {
            val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            if (versionName != null) {
                appVersion = versionName
            }
        } catch (e: Exception) {
            // The failure is only printed to standard output, and the screen goes on with the
            // empty version.
            println("xxx getVersionName error " + e.message)
        }
        versionText.text = getString(R.string.me_about_app_version, appVersion)
    }

    lateinit var binding : BackupBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_about_us, container, false)
        val layout = view as ConstraintLayout
        // viewId always holds the id being looked up, so when a lookup returns null the exception
        // at the end names that exact view.
        var viewId = R.id.include_titlebar
        val titleView = ViewFinder.findChildViewById<View>(R.id.include_titlebar, view)
        if (titleView != null) {
            val titleBar = TitleBarBinding.bind(titleView)
            viewId = R.id.rl_agreement
            val agreement = ViewLookup.findChildViewById(R.id.rl_agreement, view) as RelativeLayout?
            if (agreement != null) {
                viewId = R.id.rl_download
                val download = ViewLookup.findChildViewById(R.id.rl_download, view) as RelativeLayout?
                if (download != null) {
                    viewId = R.id.rl_privacy
                    val privacy = ViewLookup.findChildViewById(R.id.rl_privacy, view) as RelativeLayout?
                    if (privacy != null) {
                        viewId = R.id.rl_site
                        val site = ViewLookup.findChildViewById(R.id.rl_site, view) as RelativeLayout?
                        if (site != null) {
                            viewId = R.id.tv_app_version
                            val versionText = ViewLookup.findChildViewById(R.id.tv_app_version, view) as TextView?
                            if (versionText != null) {
                                viewId = R.id.tv_settings
                                // tv_settings and tv_title are only checked for presence and are
                                // not passed to the binding.
                                if ((ViewLookup.findChildViewById(R.id.tv_settings, view) as TextView?) != null) {
                                    viewId = R.id.tv_title
                                    if ((ViewLookup.findChildViewById(R.id.tv_title, view) as TextView?) != null) {
                                        // The root ConstraintLayout fills the first two
                                        // constructor slots.
                                        binding = BackupBinding(layout, layout, titleBar, agreement, download, privacy, site, versionText)
                                        return layout
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a lookup returned null; getResourceName turns the remembered id into
        // its full resource name for the message.
        val resourceName = view.resources.getResourceName(viewId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
