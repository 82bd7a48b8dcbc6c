/*
 * Builds the sign-in screen for a device on the local network from fragment_login_local and
 * prefills it from fragment arguments or saved login history. onCreateView binds the layout into a
 * SettingsBinding, and initData and initView then set up the fields and attach listeners through
 * that binding. loginLocal reads the three text fields and hands them, together with a loading
 * dialog, to attachRefreshFragment. loginWithFallbackPorts and startLogin run the request itself,
 * trying each port in turn. Every use of binding depends on _binding, which is set in onCreateView
 * and cleared in onDestroyView.
 */
@file:Suppress("DEPRECATION_ERROR")
package app.login

import ui.Helpers
import app.log.LogHelper.Companion.attachRefreshFragment
import app.ui.StatusBarUtils
import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.SettingsBinding
import app.login.ButtonEnableWatcher as FormTextWatcher
import app.mime.P2pTunnel
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.global.AppGlobals
import app.log.LogHelper
import app.mime.LocalHistory
import app.mime.ViewUtils
import app.security.ViewFinder
import app.widget.LoadingDialog
import com.drake.net.exception.ResponseException
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.RemLocalModel
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import ui.getTextLength
import java.util.concurrent.CancellationException
import com.drake.net.internal.NetDeferred
import app.util2.getWifiIpAddress
import app.util2.CommonUtils

/**
 * A BaseFragment whose four argument fields choose one of four mutually exclusive setups in
 * initData, checked in a fixed order: add account, known device, switch account, then the default
 * screen.
 */
class LocalLoginFragment : BaseFragment() {
    /**
     * These four fields are read from the fragment arguments in initData; a missing key leaves
     * false or null, which selects the default screen.
     */
    var addAccount = false
    var device: DeviceModel? = null
    var useDomain = false
    var switchAccount: RemLocalModel? = null

    // The first two fields must be filled and the password must be longer than 7 characters,
    // except for the admin/admin login.
    fun isFormValid(): Boolean {
        // Example: with a name and an account filled in, an 8-character password passes but a
        // 7-character one fails, unless the etIp and etPwd fields both read exactly "admin".
        return Helpers.getTextLength(binding.etName) > 0 &&
                Helpers.getTextLength(binding.etIp) > 0 &&
                (Helpers.getTextLength(binding.etPwd) > 7 ||
                        (binding.etIp.getText().toString().equals("admin") && binding.etPwd.getText()
                            .toString().equals("admin")))
    }

    var loginPending: Boolean = false
    private var _binding: SettingsBinding? = null
    /**
     * Throws if read before onCreateView has built the binding or after onDestroyView has cleared
     * it, so initData, initView and loginLocal all need a live view.
     */
    val binding: SettingsBinding
        get() = _binding!!
    /**
     * The null-returning form, for callers that may run when no view exists.
     */
    val binding2: SettingsBinding? get() = _binding

    /**
     * Each branch below only changes view state, so the arguments must already be present;
     * requireArguments throws if the fragment was created without a Bundle.
     */
    override fun initData() {
        addAccount = requireArguments().getBoolean("addAccount", false)
        device = requireArguments().getParcelable<DeviceModel?>("device")
        useDomain = requireArguments().getBoolean("useDomain", false)
        switchAccount = requireArguments().getParcelable<RemLocalModel?>("switchAccount")

        // Adding an account only shows the back button and leaves every field empty for the user
        // to fill in.
        if (addAccount) {
            binding.titleBar.backButton.visibility = View.VISIBLE
        } else {
            if (null != device) {
                binding.titleBar.backButton.visibility = View.VISIBLE
                binding.titleBar.titleText.visibility = View.GONE
                binding.titleView.visibility = View.GONE
                binding.hintView.text = device!!.deviceName
                binding.sectionTwo.visibility = View.GONE
                // History entries are matched against the device, and the first match supplies the
                // account and password.
                val deviceList = LocalHistory.loadLocalHistory()
                val dds: MutableList<RemLocalModel> = ArrayList<RemLocalModel>()
                // In domain mode the alias is both the shown name and the history key, and an
                // empty or null alias matches no entry at all.
                if (useDomain) {
                    binding.etName.setText(device!!.alias)
                    for (rlm in deviceList) {
                        val alias = device?.alias
                        if (alias != null && alias.length > 0) {
                            if (rlm.ip == device!!.alias) {
                                dds.add(rlm)
                            }
                        }
                    }
                } else {
                    binding.etName.setText(device!!.ip)
                    for (rlm in deviceList) {
                        if (rlm.ip == device!!.ip) {
                            dds.add(rlm)
                        }
                    }
                }
                // The remember icon is selected only when the matched entry has a non-empty saved
                // password.
                if (dds.isNotEmpty()) {
                    binding.etIp.setText(dds[0].account)
                    binding.etPwd.setText(dds[0].pwd)
                    binding.ivRemember.setSelected(dds[0].pwd.isNotEmpty())
                }
                // The device name is fixed in this mode, so the name field is made read-only and
                // unfocusable.
                binding.etName.setKeyListener(null)
                binding.etName.setFocusable(false)
                binding.etName.setFocusableInTouchMode(false)

                binding.ivArrow.visibility = View.INVISIBLE
                binding.ivHistory.visibility = View.VISIBLE
            } else {
                // Switching accounts fills all three fields straight from the passed model rather
                // than from history.
                if (null != switchAccount) {
                    binding.titleBar.backButton.visibility = View.VISIBLE
                    binding.titleBar.titleText.visibility = View.GONE
                    binding.titleView.visibility = View.GONE
                    binding.hintView.text = switchAccount!!.deviceName
                    binding.sectionTwo.visibility = View.GONE
                    binding.etName.setText(switchAccount!!.ip)
                    binding.etIp.setText(switchAccount!!.account)
                    binding.etPwd.setText(switchAccount!!.pwd)
                    binding.ivArrow.visibility = View.INVISIBLE
                    binding.ivRemember.setSelected(
                        null != switchAccount!!.pwd
                                && switchAccount!!.pwd.isNotEmpty()
                    )
                } else {
                    // The default screen shows a language selector in the title bar; the 4 dp
                    // drawable padding is converted to pixels through the system display density,
                    // so at density 2.0 it becomes 8 px.
                    binding.titleBar.languageLayout.visibility = View.VISIBLE
                    binding.titleBar.backButton.visibility = View.GONE
                    binding.titleBar.languageText.visibility = View.VISIBLE
                    binding.titleBar.languageText.setTextColor(
                        requireAppContext().getColor(R.color.black)
                    )
                    binding.titleBar.languageText.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        14f
                    )
                    binding.titleBar.languageText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.ic_global,
                        0,
                        0,
                        0
                    )
                    binding.titleBar.languageText.setCompoundDrawablePadding(
                        (4 * Resources.getSystem().displayMetrics.density).toInt()
                    )
                    ViewUtils.setOnClickAction(
                        binding.titleBar.languageText,
                        SettingsClickListener(this, 0)
                    )
                    binding.sectionOne.visibility = View.VISIBLE

                    // The names and tags arrays are matched by index, so a tag's position selects
                    // the label shown.
                    val languageNames =
                        getResources().getStringArray(R.array.app_language)
                    val languageTags =
                        getResources().getStringArray(R.array.app_language_tag)
                    // Falls back to English when the stored language tag is unknown.
                    val storedLanguageId =
                        languageTags.indexOf(MMKV.defaultMMKV().decodeString("app_language", "en"))
                            .takeIf { language -> language >= 0 }
                            ?: languageTags.indexOf("en")
                    binding.titleBar.languageText.setText(languageNames[storedLanguageId])


                    // Only the most recent history entry, at index 0, is used to prefill the form
                    // here.
                    val deviceList = LocalHistory.loadLocalHistory()
                    if (deviceList.isNotEmpty()) {
                        binding.etName.setText(deviceList[0].ip)
                        binding.etIp.setText(deviceList[0].account)
                        binding.etPwd.setText(deviceList[0].pwd)
                    }
                    // Unlike the device branches, the remember state here comes from the stored
                    // "local_password" flag and not from whether a password exists.
                    binding.ivRemember.setSelected(MMKV.defaultMMKV().decodeBool("local_password", false))
                }
            }
        }
    }

    /**
     * Listeners are told apart by the integer passed to each SettingsClickListener,
     * LoginClickListener or FormTextWatcher, so one class serves many views and the numbers must
     * stay in step with those classes.
     */
    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)
        ViewUtils.setOnClickAction(binding.titleBar.backButton, SettingsClickListener(this, 2))
        binding.titleBar.helpIcon.setImageResource(R.drawable.ic_login_help)
        binding.titleBar.languageLayout.setOnClickListener(LoginClickListener(this, 0))
        binding.ivWifi.setOnClickListener(LoginClickListener(this, 1))
        ViewUtils.setOnClickAction(binding.rlLoginOther, SettingsClickListener(this, 3))
        // Each field gets a watcher with its own index, 0 to 2, so a change in any of them can be
        // reacted to by field.
        binding.etName.addTextChangedListener(FormTextWatcher(this, 0))
        binding.etIp.addTextChangedListener(FormTextWatcher(this, 1))
        binding.etPwd.addTextChangedListener(FormTextWatcher(this, 2))

        ViewUtils.setOnClickAction(binding.subtitleView, SettingsClickListener(this, 4))
        ViewUtils.setOnClickAction(binding.titleView, SettingsClickListener(this, 5))
        ViewUtils.setOnClickAction(binding.sectionOne, SettingsClickListener(this, 6))
        ViewUtils.setOnClickAction(binding.ivHistory, SettingsClickListener(this, 7))
        ViewUtils.setOnClickAction(binding.ivLogin, SettingsClickListener(this, 8))

        ViewUtils.setOnClickAction(binding.llLoginCloud, SettingsClickListener(this, 1))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Views are looked up one by one; the first missing id leaves the labeled run block early
        // with that id.
        val view = inflater.inflate(R.layout.fragment_login_local, container, false)
        // Resolves every required child view; yields the id of the first one that is missing.
        val missingId = run missing@{
            val btnOk = ViewFinder.findChildViewById(R.id.btn_ok, view) as AppCompatButton?
                ?: return@missing R.id.btn_ok
            // The root is cast without a null check and passed in two constructor slots, because
            // SettingsBinding keeps it both as root and as content view.
            val root = view as ConstraintLayout
            val etIp = ViewFinder.findChildViewById(R.id.et_ip, view) as ClearableEditText?
                ?: return@missing R.id.et_ip
            val etName = ViewFinder.findChildViewById(R.id.et_name, view) as ClearableEditText?
                ?: return@missing R.id.et_name
            val etPwd = ViewFinder.findChildViewById(R.id.et_pwd, view) as ClearableEditText?
                ?: return@missing R.id.et_pwd
            val titleBarView = ViewFinder.findChildViewById<View>(R.id.include_titlebar, view)
                ?: return@missing R.id.include_titlebar
            val titleBar = TitleBarBinding.bind(titleBarView)
            val ivArrow = ViewFinder.findChildViewById(R.id.iv_arrow, view) as AppCompatImageView?
                ?: return@missing R.id.iv_arrow
            val ivEye = ViewFinder.findChildViewById(R.id.iv_eye, view) as AppCompatImageView?
                ?: return@missing R.id.iv_eye
            val ivHistory = ViewFinder.findChildViewById(R.id.iv_history, view) as AppCompatImageView?
                ?: return@missing R.id.iv_history
            val ivRemember = ViewFinder.findChildViewById(R.id.iv_remember, view) as AppCompatImageView?
                ?: return@missing R.id.iv_remember
            val llLoginCloud = ViewFinder.findChildViewById(R.id.ll_login_cloud, view) as LinearLayout?
                ?: return@missing R.id.ll_login_cloud
            // rl_account, rl_ip and rl_pwd are only checked for presence and are not kept in the
            // binding.
            ViewFinder.findChildViewById(R.id.rl_account, view) as RelativeLayout?
                ?: return@missing R.id.rl_account
            val rlHistory = ViewFinder.findChildViewById(R.id.rl_history, view) as LinearLayout?
                ?: return@missing R.id.rl_history
            ViewFinder.findChildViewById(R.id.rl_ip, view) as RelativeLayout?
                ?: return@missing R.id.rl_ip
            val rlLoginOther = ViewFinder.findChildViewById(R.id.rl_login_other, view) as LinearLayout?
                ?: return@missing R.id.rl_login_other
            ViewFinder.findChildViewById(R.id.rl_pwd, view) as RelativeLayout?
                ?: return@missing R.id.rl_pwd
            val rlRemember = ViewFinder.findChildViewById(R.id.rl_remember, view) as RelativeLayout?
                ?: return@missing R.id.rl_remember
            val tvAddDevice = ViewFinder.findChildViewById(R.id.tv_add_device, view) as TextView?
                ?: return@missing R.id.tv_add_device
            val tvForget = ViewFinder.findChildViewById(R.id.tv_forget, view) as TextView?
                ?: return@missing R.id.tv_forget
            val tvTitle = ViewFinder.findChildViewById(R.id.tv_title, view) as TextView?
                ?: return@missing R.id.tv_title
            // The argument order decides which slot each view fills, and the SettingsBinding
            // extension properties at the bottom read it back by that slot.
            _binding = SettingsBinding(
                root, btnOk, root, etIp,
                etName, etPwd, titleBar, ivArrow, ivEye, ivHistory,
                ivRemember, llLoginCloud, rlHistory, rlLoginOther,
                rlRemember, tvAddDevice, tvForget, tvTitle
            )
            // Because run is inline, this return leaves onCreateView itself, so the throw below is
            // reached only when some lookup failed.
            return root
        }
        // The message names the resource of the first missing view, for example its full resource
        // name.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference after super lets the view hierarchy be freed; any later read of
        // binding then throws.
        _binding = null
    }

    /**
     * The name field is treated as the device host, while the etIp and etPwd fields give the
     * account and password.
     */
    fun loginLocal() {
        val local = binding.etName.getText().toString()
        val phone = binding.etIp.getText().toString()
        val password = binding.etPwd.getText().toString()
        // This path always uses port 8000, unlike loginWithFallbackPorts, which also tries 18001.
        val port = 8000
        P2pTunnel.instance.port = port
        LogHelper.logDebug("xxx loginLocal device ip:" + local)
        val cm =
            requireAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.getActiveNetwork()
        val caps = cm.getNetworkCapabilities(activeNetwork)
        // The network check only decides what is logged and never blocks the login.
        if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            val wifiIp = requireContext().getWifiIpAddress()
            LogHelper.logDebug("xxx loginLocal phone wifi ip:" + wifiIp)
        } else {
            LogHelper.logDebug("xxx loginLocal phone data edge")
        }
        // Errors from the task go to LoginResultCallback with index 0, while the loading dialog is
        // shown through attachRefreshFragment.
        this.attachRefreshFragment(LoadingDialog(requireActivity(), getString(R.string.page_loging)), LoginTask(local, this, phone, password, null)).onError = LoginResultCallback(0, this)
    }

    /**
     * Opens a bottom-aligned dialog with the DialogBinder2 view at index 1, using the app's dialog
     * mask color.
     */
    fun showMaskedDialog() {
        CustomDialog.build()
            .setCustomView(
                DialogBinder2(
                    this,
                    1
                )
            )
            .setAutoUnsafePlacePadding(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(requireContext().getColor(R.color.dialog_mask)).show()
    }

    // Tries each known port in turn; a ResponseException means the device answered,
    // so it is rethrown instead of trying the next port.
    suspend fun loginWithFallbackPorts(
        scope: CoroutineScope,
        local: String,
        ip: String,
        account: String,
        password: String
    ): Any? {
        // Keeps the most recent non-cancellation failure so that it can be rethrown once every
        // port has failed.
        var lastError: Throwable? = null
        for (port in listOf(8000, 18001)) {
            P2pTunnel.instance.port = port
            // The global base URL and the tunnel port are changed before each attempt, and they
            // keep the last port tried even after a failure.
            AppGlobals.setBaseUrl("http://$local:$port")
            LogHelper.logDebug("xxx login loginWithFallbackPorts host: " + AppGlobals.getBaseUrl())
            try {
                // The ip, account and password arguments are passed as startLogin's first, second
                // and third strings, in that order.
                return startLogin(
                    scope,
                    ip,
                    account,
                    password
                )
            } catch (e: CancellationException) {
                // Cancellation is rethrown right away, so a cancelled scope stops the loop instead
                // of moving on to the next port.
                throw e
            } catch (e: Throwable) {
                lastError = e
                if (e is ResponseException) {
                    throw e
                } else {
                    LogHelper.logDebug(
                        "xxx loginLocal port $port connect fail:" + e.message
                    )
                }
            }
        }
        // The RuntimeException is reached only if the loop never stored an error.
        throw lastError ?: RuntimeException("login fail")
    }

    companion object {
        /**
         * Runs one login request on the IO dispatcher in the given scope and suspends until its
         * result or error is available.
         */
        suspend fun startLogin(
            scope: CoroutineScope,
            authPwd: String,
            deviceName: String,
            nonce: String
        ): Any? {
            // The three strings go into the request block in the same order they were received,
            // with 0 as the last argument.
            val request = LoginRequestBlock(authPwd, deviceName, nonce, 0)
            // A supervisor job, as the request layer's own requests have: a port that cannot be
            // reached fails this request only, and loginWithFallbackPorts goes on to the next port.
            val deferred = scope.async(
                Dispatchers.IO + SupervisorJob(),
                block = RequestTask(request, null, 4)
            )
            // Awaiting through NetDeferred passes the request's failure up to the caller, where
            // loginWithFallbackPorts decides whether to try the next port.
            return NetDeferred(deferred).await()
        }
    }
}

// fragment_login_local's views as this screen and its listeners read them, over the slots of the
// shared SettingsBinding (second constructor: root, btn_ok, root, et_ip, et_name, et_pwd, title bar,
// iv_arrow, iv_eye, iv_history, iv_remember, ll_login_cloud, rl_history, rl_login_other, rl_remember,
// tv_add_device, tv_forget, tv_title).
internal val SettingsBinding.content get() = contentView as ConstraintLayout
/**
 * socialLoginGroup and ivLogin read the same actionView slot, so both name the same button.
 */
internal val SettingsBinding.socialLoginGroup get() = actionView as AppCompatButton
internal val SettingsBinding.ivLogin get() = actionView as AppCompatButton
internal val SettingsBinding.etIp get() = firstInput as ClearableEditText
internal val SettingsBinding.etName get() = secondInput as ClearableEditText
internal val SettingsBinding.etPwd get() = thirdInput as ClearableEditText
internal val SettingsBinding.ivArrow get() = firstOption as AppCompatImageView
internal val SettingsBinding.ivHistory get() = thirdOption as AppCompatImageView
internal val SettingsBinding.ivRemember get() = fourthOption as AppCompatImageView
/**
 * ivRemember, localPasswordView and switchEncrypt all resolve to the fourthOption view.
 */
internal val SettingsBinding.localPasswordView get() = fourthOption as AppCompatImageView
/**
 * nameInput, phoneInput and emailInput are plain aliases of the three input fields and add no
 * lookup of their own.
 */
internal val SettingsBinding.nameInput get() = etName
internal val SettingsBinding.phoneInput get() = etIp
internal val SettingsBinding.emailInput get() = etPwd
internal val SettingsBinding.switchEncrypt get() = ivRemember
internal val SettingsBinding.llLoginCloud get() = firstSection
/**
 * llLoginCloud and sectionTwo share firstSection, so hiding sectionTwo in initData also hides the
 * view that carries listener 1.
 */
internal val SettingsBinding.sectionTwo get() = firstSection
internal val SettingsBinding.sectionOne get() = secondSection
// The row its handler (SettingsClickListener 3, the remember toggle) acts on: rl_remember.
internal val SettingsBinding.rlLoginOther get() = fifthOption
/**
 * The three labels are the title, subtitle and hint text views that initData hides or fills with
 * the device or account name.
 */
internal val SettingsBinding.titleView get() = firstLabel
internal val SettingsBinding.subtitleView get() = secondLabel
internal val SettingsBinding.hintView get() = thirdLabel
internal val SettingsBinding.ivWifi get() = secondOption as AppCompatImageView
