/*
 * A settings tab that inflates its layout by hand, checks its required child views, and wires four
 * rows to SettingsClickHandler modes 0 to 3. The AI row and its divider are shown when the cached
 * album config has a faceRecognition key, or otherwise when FeatureFlags reports the feature
 * unlocked. initView and initData read the lateinit binding, so they work only after onCreateView
 * has assigned it.
 */
package app.album.ui

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBindings
import com.google.gson.JsonObject
import app.mime.FeatureFlags
import app.mime.setOnClickAction
import com.dalmerix.cloud.databinding.FragmentTabSettingBinding
import app.files2.BaseFragment
import app.data.TitleBarBinding
import com.dalmerix.cloud.R

class SettingsTabFragment : BaseFragment() {

    lateinit var binding: FragmentTabSettingBinding

    override fun initData() {
        // Example: if the album entry has faceRecognition, the outer test is false and the row
        // shows without checking the unlock. With no album entry, the row shows only if
        // isFeatureUnlocked() is true.
        if (if (FeatureFlags.functionCache.has("album")) {
                // The album entry must be a JSON object, or this cast throws.
                !(FeatureFlags.functionCache.get("album") as JsonObject).has("faceRecognition")
            } else true) {
            if (!FeatureFlags.isFeatureUnlocked()) {
                return
            }
        }
        // initData only ever makes these views visible; after the early return they keep whatever
        // visibility the layout gave them.
        binding.rlAi.visibility = View.VISIBLE
        binding.divider.visibility = View.VISIBLE
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)
        binding.includeTitlebar.tvTitle.setText(R.string.me_app_setting)
        // These mode numbers must match SettingsClickHandler's branches: 0 finishes, 1 opens
        // preferences, 2 opens the folder screen, and 3 falls to the else branch for
        // AlbumAiFragment.
        binding.includeTitlebar.ivBack.setOnClickAction(SettingsClickHandler(this, 0))
        binding.rlPreference.setOnClickAction(SettingsClickHandler(this, 1))
        binding.rlManager.setOnClickAction(SettingsClickHandler(this, 2))
        binding.rlAi.setOnClickAction(SettingsClickHandler(this, 3))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_tab_setting, container, false)
        // Each lookup throws NullPointerException naming the missing resource id, so a layout
        // without one of these views fails here in onCreateView.
        ViewBindings.findChildViewById<ImageView>(root, R.id.arrow)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.arrow))
        // The root must itself be a LinearLayout, because it is both the binding's root and the
        // returned view.
        val content = root as LinearLayout
        val divider = ViewBindings.findChildViewById<View>(root, R.id.divider)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.divider))
        val includeTitlebar = ViewBindings.findChildViewById<View>(root, R.id.include_titlebar)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.include_titlebar))
        val titleBar = TitleBarBinding.bind(includeTitlebar)
        val rlAi = ViewBindings.findChildViewById<RelativeLayout>(root, R.id.rl_ai)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.rl_ai))
        val rlManager = ViewBindings.findChildViewById<RelativeLayout>(root, R.id.rl_manager)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.rl_manager))
        val rlPreference = ViewBindings.findChildViewById<RelativeLayout>(root, R.id.rl_preference)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.rl_preference))
        // binding is assigned only after every check has passed; a failed check leaves it
        // uninitialized.
        binding = FragmentTabSettingBinding.bind(content)
        return content
    }
}
