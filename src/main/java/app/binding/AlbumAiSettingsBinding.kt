/*
 * Binds one album AI model row to its views: an AlbumAiModel supplies the install, scan, action
 * and progress data, and the FileViewModel presenter supplies the local user whose role decides
 * the install and uninstall controls. Setters and onFieldChange only OR bits into two dirty words
 * under the object lock. executeBindings later snapshots and clears those words, derives every
 * display value, and writes only the view groups whose input bits changed. Low bits of
 * mDirtyFlags1 name the input that changed, while higher bits record which branch each boolean
 * took, so later steps can read earlier decisions. The three action objects, the progress object
 * and the local user are registered again on each pass, so their own changes feed back into the
 * same flags.
 */
package app.binding

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.method.LinkMovementMethod
import android.util.SparseIntArray
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.adapters.CompoundButtonBindingAdapter
import androidx.databinding.adapters.TextViewBindingAdapter
import com.kyleduo.switchbutton.SwitchButton
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumAiActionModel
import com.dalmerix.cloud.bean.AlbumAiModel
import com.dalmerix.cloud.bean.AlbumAiProgressModel
import com.dalmerix.cloud.bean.LocalUserModel
import com.qiyukf.zd0
import app.action.ModelClickAction
import java.util.Collections as ListUtils
import androidx.appcompat.content.res.AppCompatResources as ResourceHelper
import androidx.databinding.ViewDataBinding as BindingUtil
import app.files.FileViewModel
import app.mime.formatSize
import app.span.ColoredClickableSpan
import app.security.SpanUtils

/**
 * Hands the base binding its views, each picked out of the mapped bindings array by slot index.
 * The remaining views are cast from other slots in init, so every index here and there must match
 * the array that mapBindings fills.
 */
class AlbumAiSettingsBinding private constructor(view: View, bindings: Array<Any?>) : AlbumAiItemBinding(
    view,
    bindings[0] as LinearLayout,
    bindings[25] as ProgressBar,
    bindings[29] as FrameLayout,
    bindings[10] as FrameLayout,
    bindings[4] as RelativeLayout,
    bindings[33] as FrameLayout,
    bindings[2] as SwitchButton,
    bindings[28] as TextView,
    bindings[23] as TextView,
    bindings[20] as TextView,
    bindings[21] as TextView,
    bindings[22] as TextView
) {
    /**
     * Collects 36 view slots from the inflated hierarchy through ViewDataBinding.mapBindings,
     * passing VIEW_IDS for the views it maps by resource id, then delegates to the primary
     * constructor.
     */
    constructor(view: View) : this(view, BindingUtil.mapBindings(null, view, 36, null, VIEW_IDS))

    /**
     * First dirty word, holding input bits and branch-record bits. It is only read and written
     * inside synchronized(this). The declared -1 is replaced by 128 in init.
     */
    @JvmField
    var mDirtyFlags1: Long = -1L
    /**
     * Second dirty word, checked by hasPendingBindings. In the shown code init and executeBindings
     * only reset it to 0; during a pass, branch bits go into the local copy instead.
     */
    @JvmField
    var mDirtyFlags2: Long = -1L
    @JvmField
    val tvModelName: TextView
    @JvmField
    val tvScanButton: TextView
    @JvmField
    val tvScanDescription: TextView
    @JvmField
    val scanDivider: View
    @JvmField
    val rlReset: RelativeLayout
    @JvmField
    val tvResetTitle: TextView
    @JvmField
    val tvResetDescription: TextView
    @JvmField
    val llNotInstalled: LinearLayout
    @JvmField
    val tvInstallHint: TextView
    @JvmField
    val llInstall: LinearLayout
    @JvmField
    val llProgress: LinearLayout
    @JvmField
    val tvProgress: TextView
    @JvmField
    val llFailed: LinearLayout
    @JvmField
    val llActions: LinearLayout
    @JvmField
    val tvDownloadAction: TextView
    @JvmField
    val llUninstall: LinearLayout
    @JvmField
    val tvModelInfo: TextView
    @JvmField
    val tvSettingTitle: TextView
    @JvmField
    val tvSettingDescription: TextView
    @JvmField
    val settingDivider: View
    @JvmField
    val rlScan: RelativeLayout
    @JvmField
    val tvScanTitle: TextView

    init {
        // Clears the tag of every view this binding owns, including the views declared by the base
        // class further down, once each view has been taken from the mapped array.
        llRoot.tag = null
        tvModelName = bindings[1] as TextView
        tvModelName.tag = null
        tvScanButton = bindings[11] as TextView
        tvScanButton.tag = null
        tvScanDescription = bindings[12] as TextView
        tvScanDescription.tag = null
        scanDivider = bindings[13] as View
        scanDivider.tag = null
        rlReset = bindings[14] as RelativeLayout
        rlReset.tag = null
        tvResetTitle = bindings[15] as TextView
        tvResetTitle.tag = null
        tvResetDescription = bindings[16] as TextView
        tvResetDescription.tag = null
        llNotInstalled = bindings[17] as LinearLayout
        llNotInstalled.tag = null
        tvInstallHint = bindings[18] as TextView
        tvInstallHint.tag = null
        llInstall = bindings[19] as LinearLayout
        llInstall.tag = null
        llProgress = bindings[24] as LinearLayout
        llProgress.tag = null
        tvProgress = bindings[26] as TextView
        tvProgress.tag = null
        llFailed = bindings[27] as LinearLayout
        llFailed.tag = null
        llActions = bindings[3] as LinearLayout
        llActions.tag = null
        tvDownloadAction = bindings[30] as TextView
        tvDownloadAction.tag = null
        llUninstall = bindings[31] as LinearLayout
        llUninstall.tag = null
        tvModelInfo = bindings[32] as TextView
        tvModelInfo.tag = null
        tvSettingTitle = bindings[5] as TextView
        tvSettingTitle.tag = null
        tvSettingDescription = bindings[6] as TextView
        tvSettingDescription.tag = null
        settingDivider = bindings[7] as View
        settingDivider.tag = null
        rlScan = bindings[8] as RelativeLayout
        rlScan.tag = null
        tvScanTitle = bindings[9] as TextView
        tvScanTitle.tag = null
        progressBar.tag = null
        flDownload.tag = null
        flScan.tag = null
        rlSetting.tag = null
        flUpdate.tag = null
        switchEnable.tag = null
        tvError.tag = null
        tvDescribe.tag = null
        tvRunMode.tag = null
        tvSize.tag = null
        tvVersion.tag = null
        // Associates this binding with the root view through the base class.
        setRootTag(view)
        synchronized(this) {
            // 0x80 is included in every section mask used in executeBindings (0xcc, 0xb7, 0x84,
            // 0x85, 0x86, 0x94, 0xa4). The first pass therefore computes and writes every view
            // group, even before any model is bound.
            mDirtyFlags1 = 128L
            mDirtyFlags2 = 0L
        }
        this.invalidateAll()
    }

    /**
     * Reports pending work when either word has any bit left, checked under the same lock the
     * setters use. executeBindings clears both words, so this stays false after a completed pass
     * until the next change.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags1 != 0L || mDirtyFlags2 != 0L) {
                return true
            }
        }

        return false
    }

    /**
     * Called when an object registered through updateRegistration reports a change. localFieldId
     * is the registration slot: 0 setting action, 1 scan action, 2 model, 3 local user, 4
     * progress, 5 reset action. These map to bits 0x01 through 0x20. Only fieldId 0 marks a bit
     * and returns true; any other field id or slot returns false and leaves the flags untouched.
     */
    override fun onFieldChange(localFieldId: Int, fieldId: Int, obj: Any?): Boolean {
        when (localFieldId) {
            0 -> {
                obj as AlbumAiActionModel?
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags1 = mDirtyFlags1 or 0x01L
                    }
                } else return false
                return true
            }
            1 -> {
                obj as AlbumAiActionModel?
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags1 = mDirtyFlags1 or 0x02L
                    }
                } else return false
                return true
            }
            2 -> {
                obj as AlbumAiModel?
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags1 = mDirtyFlags1 or 0x04L
                    }
                } else return false
                return true
            }
            3 -> {
                obj as LocalUserModel?
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags1 = mDirtyFlags1 or 0x08L
                    }
                } else return false
                return true
            }
            4 -> {
                obj as AlbumAiProgressModel?
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags1 = mDirtyFlags1 or 0x10L
                    }
                } else return false
                return true
            }
            5 -> {
                obj as AlbumAiActionModel?
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags1 = mDirtyFlags1 or 0x20L
                    }
                } else return false
                return true
            }
            else -> return false
        }
    }

    /**
     * Routes variable id 1 to bindModel and id 2 to bindPresenter. Any other id is ignored, and
     * false tells the caller the variable was not accepted.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = false
        when (variableId) {
            1 -> {
                bindModel(variable as AlbumAiModel?)
                variableSet = true
            }
            2 -> {
                bindPresenter(variable as FileViewModel?)
                variableSet = true
            }
        }
        return variableSet
    }

    /**
     * Registers the model in slot 2 before storing it, so later notifications from the model set
     * the same 0x04 bit this method sets. 0x04 appears in every section mask, so a new model
     * recomputes all view groups.
     */
    override fun bindModel(model: AlbumAiModel?) {
        updateRegistration(2, model)
        this.model = model
        synchronized(this) {
            mDirtyFlags1 = mDirtyFlags1 or 0x04L
        }
        notifyPropertyChanged(1)
        invalidateAll()
    }

    /**
     * Unlike the model, the presenter itself is not registered; only its localUser is, inside
     * executeBindings. Bit 0x40 is part of mask 0xcc alone, so a new presenter re-runs only the
     * role-driven section.
     */
    override fun bindPresenter(presenter: FileViewModel?) {
        this.presenter = presenter
        synchronized(this) {
            mDirtyFlags1 = mDirtyFlags1 or 0x40L
        }
        notifyPropertyChanged(2)
        invalidateAll()
    }

    /**
     * Snapshots and clears both dirty words under the lock, then works only on the local copies. A
     * change arriving mid-pass sets fresh bits for another pass instead of being lost.
     */
    override fun executeBindings() {
        var dirtyFlags1: Long = 0
        var dirtyFlags2: Long = 0
        synchronized(this) {
            dirtyFlags1 = this.mDirtyFlags1
            this.mDirtyFlags1 = 0
            dirtyFlags2 = this.mDirtyFlags2
            this.mDirtyFlags2 = 0
        }
        // Reads presenter and model once, so the whole pass uses one consistent pair even if a
        // setter runs concurrently.
        val presenter = this.presenter
        val model = this.model
        // Low bits mark the changed inputs; high bits record which branch each condition took.
        val userFlags = dirtyFlags1 and 0xccL
        // userFlags covers the initial bit, the presenter (0x40), the local user (0x08) and the
        // model (0x04).
        val isMemberRole: Boolean
        val isAdminRole: Boolean
        if (userFlags != 0L) {
            // Registering localUser in slot 3 means a change on the user object sets 0x08 and
            // re-runs this section. A null presenter or user falls through to role 0.
            val localUser: LocalUserModel? = if (presenter != null) presenter.localUser else null
            updateRegistration(3, localUser)
            val role = if (localUser != null) localUser.role else 0
            // Example: role 1 gives admin true and member false. A missing user gives role 0, so
            // member becomes true and admin false.
            isAdminRole = role == 1
            isMemberRole = role == 0
            if (userFlags != 0L) {
                // Records the outcome of the admin and member tests as branch bits in the local
                // word, so later steps can test which outcome was taken.
                dirtyFlags1 = dirtyFlags1 or (if (isAdminRole) 137573171200L else 68786585600L)
            }
            if ((dirtyFlags1 and 0xccL) != 0L) {
                dirtyFlags1 = dirtyFlags1 or (if (isMemberRole) 144115188075855872L else 72057594037927936L)
            }
        } else {
            isMemberRole = false
            isAdminRole = false
        }
        var progress: Int
        var hasProgress: Boolean
        var noProgress: Boolean
        var hasFollowingAction: Boolean
        var resetTitle: String?
        var version: String?
        var scanBackground: Drawable?
        var settingDescribe: String?
        var scanDescribe: String?
        var modelDescribe: String?
        var notInstalledVisibility: Int
        var hasResetAction: Boolean
        var updateVisibility: Int
        var settingTitle: String?
        var name: String?
        var scanTitle: String?
        var runModeText: String?
        var settingVisibility: Int
        var versionText: String?
        var sizeText: String?
        var exist: Boolean
        var hasSettingAction: Boolean
        var scanClickable: Boolean
        var scanVisibility: Int
        var resetDescribe: String?
        var scanButtonText: String?
        var resetVisibility: Int
        var install: Boolean
        var downloading: Boolean
        var hasScanAction: Boolean
        var scanTextColor: Int
        var stage: Int
        var enable: Boolean
        var switchVisibility: Int
        var progressModel: AlbumAiProgressModel?
        var progressPercent: Int
        var err: String?
        if ((dirtyFlags1 and 0xb7L) != 0L) {
            // The enclosing block runs for any of the initial, model, progress or action bits
            // (0xb7). modelFlags narrows this part to the initial bit or a replaced model.
            val modelFlags = dirtyFlags1 and 0x84L
            if (modelFlags != 0L) {
                val size: Long
                val update: Boolean
                val scan: Boolean
                val runMode: Int
                // A null model takes the else branch: not installed, not existing, disabled, no
                // actions, size 0 and run mode 0.
                if (model != null) {
                    size = model.size
                    version = model.version
                    hasSettingAction = model.hasAction("setting")
                    modelDescribe = model.describe
                    hasScanAction = model.hasAction("scan_unrecognized_photos")
                    hasResetAction = model.hasAction("reset_recognition_results")
                    install = model.isInstall
                    exist = model.isExist
                    update = model.isUpdate
                    scan = model.isScan
                    enable = model.enable
                    runMode = model.runMode
                } else {
                    size = 0L
                    hasResetAction = false
                    version = null
                    hasSettingAction = false
                    hasScanAction = false
                    runMode = 0
                    modelDescribe = null
                    install = false
                    exist = false
                    update = false
                    scan = false
                    enable = false
                }
                // Each of the following ORs records one boolean's outcome as a pair of branch
                // bits. For hasScanAction and install, the pair spans both dirty words.
                if (modelFlags != 0L) {
                    dirtyFlags1 = dirtyFlags1 or (if (hasSettingAction) 35184374185984L else 17592187092992L)
                }
                if ((dirtyFlags1 and 0x200000L) != 0L) {
                    dirtyFlags1 = if (hasScanAction) dirtyFlags1 or 0x2000000L else dirtyFlags1 or 0x1000000L
                }
                if ((dirtyFlags1 and 0x84L) != 0L) {
                    if (hasScanAction) {
                        dirtyFlags1 = dirtyFlags1 or 0x20000000000L
                        dirtyFlags2 = dirtyFlags2 or 0x20L
                    } else {
                        dirtyFlags1 = dirtyFlags1 or 0x10000000000L
                        dirtyFlags2 = dirtyFlags2 or 0x10L
                    }
                }
                if ((dirtyFlags1 and 0x84L) != 0L) {
                    dirtyFlags1 = if (hasResetAction) dirtyFlags1 or 0x8000000000L else dirtyFlags1 or 0x4000000000L
                }
                if ((dirtyFlags1 and 0x84L) != 0L) {
                    if (install) {
                        dirtyFlags1 = dirtyFlags1 or 0x808000000000000L
                        dirtyFlags2 = dirtyFlags2 or 0x8L
                    } else {
                        dirtyFlags1 = dirtyFlags1 or 0x404000000000000L
                        dirtyFlags2 = dirtyFlags2 or 0x4L
                    }
                }
                if ((dirtyFlags1 and 0x84L) != 0L) {
                    dirtyFlags1 = if (exist) dirtyFlags1 or 0x80000000L else dirtyFlags1 or 0x40000000L
                }
                if ((dirtyFlags1 and 0x84L) != 0L) {
                    dirtyFlags1 = dirtyFlags1 or (if (update) 9007199254740992L else 4503599627370496L)
                }
                if ((dirtyFlags1 and 0x84L) != 0L) {
                    dirtyFlags1 = dirtyFlags1 or (if (scan) 562949953562624L else 281474976781312L)
                }
                if ((dirtyFlags1 and 0x84L) != 0L) {
                    dirtyFlags1 = dirtyFlags1 or (if (enable) 8589934592L else 4294967296L)
                }
                // formatSize turns the byte count into display text; a null model gives size 0.
                sizeText = formatSize(size)
                versionText = zd0.m("v", version)
                // 0 and 8 are View.VISIBLE and View.GONE. Each action row appears only when the
                // model lists that action by its key.
                settingVisibility = if (hasSettingAction) 0 else 8
                scanVisibility = if (hasScanAction) 0 else 8
                resetVisibility = if (hasResetAction) 0 else 8
                // The enable switch shows only for installed models and the not-installed block
                // only for the others, so exactly one of the two is visible.
                switchVisibility = if (install) 0 else 8
                notInstalledVisibility = if (install) 8 else 0
                updateVisibility = if (update) 0 else 8
                // While scan is true, the button shows home_backup_scan in blue on the light-blue
                // background and flScan is not clickable. Otherwise it shows the scan action text
                // in white on the blue background and accepts clicks.
                scanButtonText = if (scan) {
                    tvScanButton.resources.getString(R.string.home_backup_scan)
                } else {
                    tvScanButton.resources.getString(R.string.home_album_ai_action_scan)
                }
                scanTextColor = if (scan) {
                    BindingUtil.getColorFromResource(tvScanButton, R.color.blue)
                } else {
                    BindingUtil.getColorFromResource(tvScanButton, R.color.white)
                }
                val context: Context
                val backgroundRes: Int
                if (scan) {
                    context = flScan.context
                    backgroundRes = R.drawable.bg_light_blue_16
                } else {
                    context = flScan.context
                    backgroundRes = R.drawable.bg_blue_16
                }
                // The drawable is resolved through AppCompatResources from flScan's context.
                scanBackground = ResourceHelper.getDrawable(context, backgroundRes)
                scanClickable = !scan
                // Run mode 1 gives the local-run text. Any other value gives an empty string,
                // which clears tvRunMode.
                val isLocalRun = runMode == 1
                if ((dirtyFlags1 and 0x84L) != 0L) {
                    dirtyFlags1 = dirtyFlags1 or (if (isLocalRun) 524288L else 262144L)
                }
                runModeText = if (isLocalRun) {
                    tvRunMode.resources.getString(R.string.home_album_ai_face_model_run_local)
                } else ""
            } else {
                // Placeholders used when neither the initial bit nor the model bit is set.
                scanButtonText = null
                scanBackground = null
                scanClickable = false
                runModeText = null
                hasResetAction = false
                scanTextColor = 0
                version = null
                hasSettingAction = false
                sizeText = null
                versionText = null
                hasScanAction = false
                settingVisibility = 0
                modelDescribe = null
                install = false
                exist = false
                updateVisibility = 0
                enable = false
                scanVisibility = 0
                resetVisibility = 0
                switchVisibility = 0
                notInstalledVisibility = 0
            }
            // Re-read when the initial bit, the model or the setting action's own bit 0x01
            // changed. Registering the action in slot 0 lets its title and description updates
            // arrive without a new model.
            if ((dirtyFlags1 and 0x85L) != 0L) {
                val action: AlbumAiActionModel? = if (model != null) model.getAction("setting") else null
                updateRegistration(0, action)
                if (action != null) {
                    settingTitle = action.title
                    settingDescribe = action.describe
                } else {
                    settingDescribe = null
                    settingTitle = null
                }
            } else {
                settingDescribe = null
                settingTitle = null
            }
            // Same pattern for the scan action, registered in slot 1 and keyed on 0x02.
            if ((dirtyFlags1 and 0x86L) != 0L) {
                val action: AlbumAiActionModel? =
                    if (model != null) model.getAction("scan_unrecognized_photos") else null
                updateRegistration(1, action)
                if (action != null) {
                    scanDescribe = action.describe
                    scanTitle = action.title
                } else {
                    scanDescribe = null
                    scanTitle = null
                }
            } else {
                scanDescribe = null
                scanTitle = null
            }
            // progressFlags adds the progress object's own bit 0x10 to the model and initial bits.
            val progressFlags = dirtyFlags1 and 0x94L
            if (progressFlags != 0L) {
                if (model != null) {
                    name = model.name
                    progressModel = model.progress
                } else {
                    progressModel = null
                    name = null
                }
                // Watches the model's current progress object in slot 4, so its own changes set
                // 0x10. A null model or null progress leaves stage 0, no error and progress 0.
                updateRegistration(4, progressModel)
                if (progressModel != null) {
                    stage = progressModel.stage
                    err = progressModel.err
                    progress = progressModel.progress
                } else {
                    stage = 0
                    err = null
                    progress = 0
                }
                // hasProgress and noProgress are exact opposites. Each is recorded separately in
                // both dirty words for the later download-state steps.
                hasProgress = progressModel != null
                noProgress = progressModel == null
                if (progressFlags != 0L) {
                    if (hasProgress) {
                        dirtyFlags1 = dirtyFlags1 or 0x8000L
                        dirtyFlags2 = dirtyFlags2 or 0x80L
                    } else {
                        dirtyFlags1 = dirtyFlags1 or 0x4000L
                        dirtyFlags2 = dirtyFlags2 or 0x40L
                    }
                }
                if ((dirtyFlags1 and 0x94L) != 0L) {
                    if (noProgress) {
                        dirtyFlags1 = dirtyFlags1 or 0x80000000000L
                        dirtyFlags2 = dirtyFlags2 or 0x200L
                    } else {
                        dirtyFlags1 = dirtyFlags1 or 0x40000000000L
                        dirtyFlags2 = dirtyFlags2 or 0x100L
                    }
                }
                // Stage 1 counts as downloading; stage 2 is tested later as installing.
                downloading = stage == 1
                // Integer division: a progress of 4550 gives 45 for the bar, and anything under
                // 100 gives 0.
                progressPercent = progress / 100
                // Records whether the model is downloading. The sign bit means yes and
                // 0x4000000000000000 means no; the later install and status-text steps test these
                // bits.
                if ((dirtyFlags1 and 0x94L) != 0L) {
                    dirtyFlags1 = if (downloading) dirtyFlags1 or Long.MIN_VALUE else dirtyFlags1 or 0x4000000000000000L
                }
                // Starts true. It is narrowed later, once the scan and reset actions decide
                // whether anything follows the setting row.
                hasFollowingAction = true
            } else {
                hasFollowingAction = true
                progressModel = null
                stage = 0
                name = null
                err = null
                progress = 0
                hasProgress = false
                noProgress = false
                progressPercent = 0
                downloading = false
            }
            // Reset action, registered in slot 5 and keyed on 0x20.
            if ((dirtyFlags1 and 0xa4L) != 0L) {
                val action: AlbumAiActionModel? =
                    if (model != null) model.getAction("reset_recognition_results") else null
                updateRegistration(5, action)
                if (action != null) {
                    resetDescribe = action.describe
                    resetTitle = action.title
                } else {
                    resetTitle = null
                    resetDescribe = null
                }
            } else {
                resetTitle = null
                resetDescribe = null
            }
        } else {
            // Defaults when no bit in 0xb7 is set. In such a pass only the role-driven section
            // (0xcc) can write to views.
            hasFollowingAction = true
            version = null
            scanButtonText = null
            scanVisibility = 0
            settingVisibility = 0
            updateVisibility = 0
            stage = 0
            scanBackground = null
            notInstalledVisibility = 0
            enable = false
            scanClickable = false
            switchVisibility = 0
            sizeText = null
            scanTextColor = 0
            resetVisibility = 0
            progressModel = null
            progressPercent = 0
            downloading = false
            hasSettingAction = false
            hasResetAction = false
            hasScanAction = false
            settingDescribe = null
            resetDescribe = null
            install = false
            exist = false
            resetTitle = null
            scanTitle = null
            scanDescribe = null
            versionText = null
            runModeText = null
            modelDescribe = null
            progress = 0
            hasProgress = false
            noProgress = false
            settingTitle = null
            name = null
            err = null
        }
        // First candidate for showing the download button: a progress object exists (bit 0x100 in
        // the second word) and stage is not 2. A missing progress object later forces it true.
        var showDownload = (dirtyFlags2 and 0x100L) != 0L && stage != 2
        // The action rows depend only on model fields, so only the model and initial bits
        // recompute them.
        val actionsFlags = dirtyFlags1 and 0x84L
        val actionsVisibility: Int
        if (actionsFlags != 0L) {
            // The action rows appear only for a model that is both enabled and exists. enable
            // false short-circuits to false.
            val enabledAndExist = if (enable) exist else false
            if (actionsFlags != 0L) {
                dirtyFlags1 = dirtyFlags1 or (if (enabledAndExist) 536870912L else 268435456L)
            }
            actionsVisibility = if (enabledAndExist) 0 else 8
        } else {
            actionsVisibility = 0
        }
        // Uses the exist branch bit: an existing model gets the version-and-size line filled from
        // version and sizeText. A missing model gets the model-lost text a few steps later.
        var modelInfo: String? = if ((dirtyFlags1 and 0x80000000L) != 0L) {
            String.format(tvModelInfo.resources.getString(R.string.home_album_ai_model_info), version, sizeText)
        } else null
        var notInstalled: Boolean
        var canDownload: Boolean
        var downloadInProgress: Boolean
        var downloadFailed: Boolean
        val downloadProgressText: String?
        // -0x7DFFFBDFF6FF8000L is the bit mask 0x8200042009008000
        if ((dirtyFlags1 and -0x7DFFFBDFF6FF8000L) == 0L && (dirtyFlags2 and 0xa0L) == 0L) {
            // When none of the bits these states depend on is set, every download state stays
            // false and no download text is built.
            downloadFailed = false
            downloadProgressText = null
            notInstalled = false
            canDownload = false
            downloadInProgress = false
        } else {
            // Re-reads the reset action when the recorded branches show the scan action absent,
            // then records the reset branch bits again.
            if ((dirtyFlags1 and 0x1000000L) != 0L || (dirtyFlags2 and 0x20L) != 0L) {
                if (model != null) {
                    hasResetAction = model.hasAction("reset_recognition_results")
                }
                if ((dirtyFlags1 and 0x84L) != 0L) {
                    dirtyFlags1 = if (hasResetAction) dirtyFlags1 or 0x8000000000L else dirtyFlags1 or 0x4000000000L
                }
            }
            if ((dirtyFlags1 and 0x200002008000000L) != 0L) {
                if (model != null) {
                    install = model.isInstall
                }
                if ((dirtyFlags1 and 0x84L) != 0L) {
                    if (install) {
                        dirtyFlags1 = dirtyFlags1 or 0x808000000000000L
                        dirtyFlags2 = dirtyFlags2 or 0x8L
                    } else {
                        dirtyFlags1 = dirtyFlags1 or 0x404000000000000L
                        dirtyFlags2 = dirtyFlags2 or 0x4L
                    }
                }
                // notInstalled becomes !install only when one of the install-related branch bits
                // is present; otherwise it stays false.
                notInstalled = if ((dirtyFlags1 and 0x200002000000000L) != 0L) !install else false
            } else {
                notInstalled = false
            }
            // -0x7FFFFBFFFFFF8000L is the bit mask 0x8000040000008000
            if ((dirtyFlags1 and -0x7FFFFBFFFFFF8000L) != 0L || (dirtyFlags2 and 0x80L) != 0L) {
                // Reloads the progress object and registers it again in slot 4 for the
                // download-state and download-text steps.
                if (model != null) {
                    progressModel = model.progress
                }
                updateRegistration(4, progressModel)
                if ((dirtyFlags1 and 0x40000008000L) == 0L && (dirtyFlags2 and 0x80L) == 0L) {
                    downloadFailed = false
                    canDownload = false
                    downloadInProgress = false
                } else {
                    // With a progress object present: status 0 means in progress, 2 means failed,
                    // and any non-zero status offers the download action. Example: status 2 gives
                    // canDownload true, downloadFailed true and downloadInProgress false.
                    val status = if (progressModel != null) progressModel.status else 0
                    canDownload = (dirtyFlags1 and 0x40000000000L) != 0L && status != 0
                    downloadInProgress = (dirtyFlags2 and 0x80L) != 0L && status == 0
                    downloadFailed = (dirtyFlags1 and 0x8000L) != 0L && status == 2
                }
                // The download text is built only while downloading (sign bit set). Its three
                // format arguments are, in order, the downloaded size, the total size and the
                // progress divided by 100.
                if ((dirtyFlags1 and Long.MIN_VALUE) != 0L) {
                    val downloaded: Long
                    val total: Long
                    if (progressModel != null) {
                        downloaded = progressModel.downloaded
                        total = progressModel.total
                        progress = progressModel.progress
                    } else {
                        downloaded = 0L
                        total = 0L
                    }
                    val args = arrayOfNulls<Any>(3)
                    args[0] = formatSize(downloaded)
                    args[1] = formatSize(total)
                    // Example: a progress of 7300 gives 73, which is passed unchanged as the third
                    // format argument.
                    progressPercent = progress / 100
                    val format = tvProgress.resources.getString(R.string.home_album_ai_download_progress)
                    args[2] = progressPercent
                    downloadProgressText = String.format(format, *args)
                } else {
                    downloadProgressText = null
                }
            } else {
                downloadFailed = false
                downloadProgressText = null
                canDownload = false
                downloadInProgress = false
            }
        }
        // Bit 0x4000000000000000 marks not downloading. Only then is stage checked for 2, which
        // counts as installing and is recorded as 0x200 or 0x100.
        val stageFlags = dirtyFlags1 and 0x4000000000000000L
        val installing: Boolean
        if (stageFlags != 0L) {
            installing = stage == 2
            if (stageFlags != 0L) {
                dirtyFlags1 = if (installing) dirtyFlags1 or 0x200L else dirtyFlags1 or 0x100L
            }
        } else {
            installing = false
        }
        // progressFlags2 uses the same inputs as the earlier progress section: initial, model and
        // progress object.
        val progressFlags2 = dirtyFlags1 and 0x94L
        val downloadActionText: String?
        val downloadVisibility: Int
        val failedVisibility: Int
        val progressVisibility: Int
        if (progressFlags2 != 0L) {
            // With no progress object, these overrides win: no failure row, no progress row, and
            // the download button is shown with its download label.
            if (!hasProgress) {
                downloadFailed = false
            }
            if (noProgress) {
                canDownload = true
            }
            if (!hasProgress) {
                downloadInProgress = false
            }
            if (noProgress) {
                showDownload = true
            }
            if (progressFlags2 != 0L) {
                dirtyFlags1 = dirtyFlags1 or (if (downloadInProgress) 36028797018963968L else 18014398509481984L)
            }
            if ((dirtyFlags1 and 0x94L) != 0L) {
                dirtyFlags1 = dirtyFlags1 or (if (showDownload) 34359738368L else 17179869184L)
            }
            failedVisibility = if (downloadFailed) 0 else 8
            // canDownload picks the download label; otherwise the same button reads cancel.
            downloadActionText = if (canDownload) {
                tvDownloadAction.resources.getString(R.string.home_album_ai_download)
            } else {
                tvDownloadAction.resources.getString(R.string.btn_cancel)
            }
            progressVisibility = if (downloadInProgress) 0 else 8
            downloadVisibility = if (showDownload) 0 else 8
        } else {
            downloadActionText = null
            failedVisibility = 0
            downloadVisibility = 0
            progressVisibility = 0
        }
        // When bit 0x200000 is set, hasFollowingAction stays true if the scan action exists and
        // otherwise takes the value of hasResetAction. Without that bit it is false, which hides
        // the setting divider.
        if ((dirtyFlags1 and 0x200000L) != 0L) {
            if (!hasScanAction) {
                hasFollowingAction = hasResetAction
            }
        } else {
            hasFollowingAction = false
        }
        val userFlags2 = dirtyFlags1 and 0xccL
        val uninstallVisibility: Int
        val installVisibility: Int
        val installHintVisibility: Int
        if (userFlags2 != 0L) {
            // Admins see uninstall for an installed model and install for one that is not. The
            // not-installed hint shows only for role 0, so a role-0 user sees the hint instead of
            // an install button.
            val canUninstall = if (isAdminRole) install else false
            val canInstall = if (isAdminRole) notInstalled else false
            if (!isMemberRole) {
                notInstalled = false
            }
            if (userFlags2 != 0L) {
                dirtyFlags1 = dirtyFlags1 or (if (canUninstall) 2305843009213693952L else 1152921504606846976L)
            }
            if ((dirtyFlags1 and 0xccL) != 0L) {
                dirtyFlags1 = dirtyFlags1 or (if (canInstall) 140737488355328L else 70368744177664L)
            }
            uninstallVisibility = if (canUninstall) 0 else 8
            installVisibility = if (canInstall) 0 else 8
            installHintVisibility = if (notInstalled) 0 else 8
        } else {
            installVisibility = 0
            uninstallVisibility = 0
            installHintVisibility = 0
        }
        val modelFlags2 = dirtyFlags1 and 0x84L
        val scanDividerVisibility: Int
        if (modelFlags2 != 0L) {
            // A model that does not exist replaces the version-and-size line with the model-lost
            // text.
            if (!exist) {
                modelInfo = tvModelInfo.resources.getString(R.string.home_album_ai_model_lost)
            }
            // The divider under the scan row shows only when both the scan and the reset actions
            // exist.
            if (!hasScanAction) {
                hasResetAction = false
            }
            if (modelFlags2 != 0L) {
                dirtyFlags1 = dirtyFlags1 or (if (hasResetAction) 8388608L else 4194304L)
            }
            scanDividerVisibility = if (!hasResetAction) 8 else 0
        } else {
            modelInfo = null
            scanDividerVisibility = 0
        }
        val modelFlags3 = dirtyFlags1 and 0x84L
        val settingDividerVisibility = if (modelFlags3 != 0L) {
            // The divider under the setting row shows only when a setting action exists and
            // something follows it.
            if (hasSettingAction && hasFollowingAction) 0 else 8
        } else 0
        var progressText: String?
        val category: String?
        val modelTitle: String?
        if ((dirtyFlags1 and 0xc00000000000200L) != 0L) {
            // The install-true branch bit selects category and the install-false bit selects
            // title, so typically only the one needed for the name is read.
            category = if ((dirtyFlags1 and 0x800000000000000L) != 0L && model != null) model.category else null
            modelTitle = if ((dirtyFlags1 and 0x400000000000000L) != 0L && model != null) model.title else null
            // 0x200 records installing (stage 2). The install text is then built from the current
            // progress divided by 100, falling back to the earlier value when the model is null.
            if ((dirtyFlags1 and 0x200L) != 0L) {
                val installProgressModel = if (model != null) model.progress else progressModel
                updateRegistration(4, installProgressModel)
                val installProgress = if (installProgressModel != null) installProgressModel.progress else progress
                val args = arrayOfNulls<Any>(1)
                progressPercent = installProgress / 100
                val format = tvProgress.resources.getString(R.string.home_album_ai_install_progress)
                args[0] = progressPercent
                progressText = String.format(format, *args)
            } else {
                progressText = null
            }
        } else {
            progressText = null
            category = null
            modelTitle = null
        }
        // Precedence of the status text, traced through the next steps: downloading shows the
        // download text, stage 2 shows the install progress, and any other stage shows the init
        // text.
        if ((dirtyFlags1 and 0x4000000000000000L) != 0L) {
            if (!installing) {
                progressText = tvProgress.resources.getString(R.string.home_album_ai_init)
            }
        } else {
            progressText = null
        }
        // Installed models are named by category, the others by title.
        val modelName = if (modelFlags3 != 0L) (if (!install) modelTitle else category) else null
        val progressFlags3 = dirtyFlags1 and 0x94L
        if (progressFlags3 != 0L) {
            if (downloading) {
                progressText = downloadProgressText
            }
        } else {
            progressText = null
        }
        // Views fed only by model fields are written when the model bit or the initial bit is set.
        if (modelFlags3 != 0L) {
            TextViewBindingAdapter.setText(tvModelName, modelName)
            TextViewBindingAdapter.setText(tvScanButton, scanButtonText)
            tvScanButton.setTextColor(scanTextColor)
            tvScanDescription.visibility = scanVisibility
            scanDivider.visibility = scanDividerVisibility
            rlReset.visibility = resetVisibility
            tvResetDescription.visibility = resetVisibility
            llNotInstalled.visibility = notInstalledVisibility
            llActions.visibility = actionsVisibility
            TextViewBindingAdapter.setText(tvModelInfo, modelInfo)
            tvSettingDescription.visibility = settingVisibility
            settingDivider.visibility = settingDividerVisibility
            rlScan.visibility = scanVisibility
            flScan.background = scanBackground
            flScan.isClickable = scanClickable
            rlSetting.visibility = settingVisibility
            flUpdate.visibility = updateVisibility
            switchEnable.visibility = switchVisibility
            CompoundButtonBindingAdapter.setChecked(switchEnable, enable)
            TextViewBindingAdapter.setText(tvDescribe, modelDescribe)
            TextViewBindingAdapter.setText(tvRunMode, runModeText)
            TextViewBindingAdapter.setText(tvSize, sizeText)
            TextViewBindingAdapter.setText(tvVersion, versionText)
        }
        // Text for the scan action, gated by its own slot bit plus the model and initial bits, so
        // an edited action title does not rewrite the other groups.
        if ((dirtyFlags1 and 0x86L) != 0L) {
            TextViewBindingAdapter.setText(tvScanDescription, scanDescribe)
            TextViewBindingAdapter.setText(tvScanTitle, scanTitle)
        }
        // Reset action text, gated by slot bit 0x20.
        if ((dirtyFlags1 and 0xa4L) != 0L) {
            TextViewBindingAdapter.setText(tvResetTitle, resetTitle)
            TextViewBindingAdapter.setText(tvResetDescription, resetDescribe)
        }
        // Role-driven visibilities, also refreshed when the presenter or its local user changes.
        if ((dirtyFlags1 and 0xccL) != 0L) {
            tvInstallHint.visibility = installHintVisibility
            llInstall.visibility = installVisibility
            llUninstall.visibility = uninstallVisibility
        }
        // Progress group: row visibilities, status text, button label, bar value and the error
        // line.
        if (progressFlags3 != 0L) {
            llProgress.visibility = progressVisibility
            TextViewBindingAdapter.setText(tvProgress, progressText)
            llFailed.visibility = failedVisibility
            TextViewBindingAdapter.setText(tvDownloadAction, downloadActionText)
            progressBar.progress = progressPercent
            flDownload.visibility = downloadVisibility
            val textView = tvError
            // LinkMovementMethod is what lets the ClickableSpan in the error text receive taps.
            textView.movementMethod = LinkMovementMethod.getInstance()
            // Error message followed by a clickable "retry" link
            textView.text = if (err != null) {
                // Appends two spaces and the retry label to the error text, with a blue clickable
                // span whose action carries the model name. A null err clears the text.
                SpanUtils.buildClickableText(
                    err,
                    "  " + textView.context.getString(R.string.btn_retry),
                    ListUtils.singletonList(
                        ColoredClickableSpan(
                            textView.context.getColor(R.color.blue),
                            null,
                            ModelClickAction(name, 5),
                            2
                        )
                    )
                )
            } else null
        }
        // Setting action texts, gated by its slot bit 0x01.
        if ((dirtyFlags1 and 0x85L) != 0L) {
            TextViewBindingAdapter.setText(tvSettingTitle, settingTitle)
            TextViewBindingAdapter.setText(tvSettingDescription, settingDescribe)
        }
    }

    /**
     * Resource-id mapping passed to mapBindings: the rl_reset and rl_uninstall ids go to slots 34
     * and 35 of the 36-slot array.
     */
    companion object {
        @JvmField
        val VIEW_IDS = SparseIntArray()

        init {
            VIEW_IDS.put(R.id.rl_reset, 34)
            VIEW_IDS.put(R.id.rl_uninstall, 35)
        }
    }
}
