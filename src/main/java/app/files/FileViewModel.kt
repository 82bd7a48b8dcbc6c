package app.files

import android.content.Context
import android.os.CountDownTimer
import android.os.Environment
import androidx.lifecycle.MutableLiveData
import com.dalmerix.cloud.bean.AppVersionModel
import com.dalmerix.cloud.bean.BackupTaskModel
import androidx.lifecycle.ViewModel
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumSettingResult
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.LocalUserModel
import com.dalmerix.cloud.bean.LoginUserModel
import com.dalmerix.cloud.bean.ProfileResult
import com.dalmerix.cloud.bean.GalleyDirModel
import com.dalmerix.cloud.bean.UdTaskModel
import com.dalmerix.cloud.bean.SpaceModel
import com.tencent.mmkv.MMKV
import com.google.gson.JsonObject
import app.log.LogHelper
import app.mime.FeatureFlags
import app.mime.LocalHistory
import app.mime.loadLoginDevice
import app.mime.loadProfile
import app.mime.md5Hex
import java.io.File

/**
 * Holds the file-browsing session state. The space lists in spaces decide how server paths are
 * shown to the user.
 */
class FileViewModel : ViewModel() {

    companion object {
        /**
         * The folder is named after app_name and sits under the external storage root, for example
         * "/storage/emulated/0" + "/" + name.
         */
        @JvmStatic
        fun getAppDirectory(): String {
            val sdPath = Environment.getExternalStorageDirectory().path
            val separator = File.separator
            val appName = LogHelper.getApp().getString(R.string.app_name)
            return sdPath + separator + appName
        }
    }

    /** The cloud login token; Java reads it as the field `accessToken` (lateinit keeps the field public, set in init). */
    lateinit var accessToken: String
    var loginToken by ::accessToken
    var lastLoginType: Boolean = true
    var syncing: Boolean = false
    var selecting: Boolean = false

    val userLiveData = MutableLiveData<LoginUserModel?>()
    var localUser: LocalUserModel? = null
    var loginUser: LoginUserModel? = null
        set(value) {
            field = value
            userLiveData.postValue(value)
        }
    @JvmField var device: DeviceModel? = null
    var deviceModel by ::device
    var isLocal by ::lastLoginType
    var spaces = emptyList<SpaceModel>()

    var internalSpaces = emptyList<Any>()
    var allSpaces = emptyList<Any>()
    var showRecent: Boolean = false
    var currentPath: String = ""
    /** The signed-in user's profile; setting it also posts it to [profileLiveData] (the Me tab shows it). */
    var profile: ProfileResult? = null
        set(value) {
            field = value
            profileLiveData.postValue(value)
        }
    /** A local login's Me tab shows the local account: only a cloud login's observers hear the (kept) profile. */
    val profileLiveData = object : MutableLiveData<ProfileResult?>() {
        override fun observe(owner: androidx.lifecycle.LifecycleOwner, observer: androidx.lifecycle.Observer<in ProfileResult?>) =
            super.observe(owner) { if (!lastLoginType) observer.onChanged(it) }
    }
    var countdownTimer: CountDownTimer? = null
    var timerTask by ::countdownTimer
    /** The device token; Java reads it as the field `kid` (lateinit keeps the field public, set in init). */
    lateinit var kid: String
    var deviceToken by ::kid
    var timeoutMillis = 3000L
    var albumSetting = AlbumSettingResult()
    var pageIndex: Int = 0

    val selection = LinkedHashMap<String, FileModel>()
    val settingState = MutableLiveData<Boolean>()
    val localState = MutableLiveData<Any?>()
    val favoriteState = MutableLiveData<Any?>()
    var recentState = MutableLiveData<Any?>()
    val pageState = MutableLiveData<Int>().apply { value = 0 }
    val countdown by ::pageState

    /** The newest app version the update check found (the Me tab's version row). */
    val latestVersion = MutableLiveData<AppVersionModel?>()
    val shareState = MutableLiveData<Any?>()
    val trashState = MutableLiveData<Any?>()
    val searchState = MutableLiveData<Boolean>()
    val refreshState = MutableLiveData<Boolean>()
    val profileState = MutableLiveData<Any?>()
    val deviceState = MutableLiveData<Any?>()
    val spaceState = MutableLiveData<Any?>()
    val fileState = MutableLiveData<Boolean>()
    val uploadState = MutableLiveData<Any?>()
    val downloadState = MutableLiveData<Int>()
    val albumState = MutableLiveData<Boolean>()

    /** The device's storage state (5: storage not set up yet); the screens read it under several names. */
    var status: Int = 0
    var spaceMode by ::status
    var spaceStatus by ::status
    var storageState by ::status

    /** Whether the home screen shows the capacity figures. */
    var eyeOpen: Boolean = true
    var efsEnabled: Boolean = false
    val isEfsEnabled: Boolean get() = efsEnabled
    var efsPath: String = ""

    /**
     * The encrypted space's page for the Files tab's tile while the space is not open: after its status check
     * (efs/space/get with this session's tokens), its enable page when it is not set up, else its login page
     * (which opens its files); [encrypt]: the enable page opened to move the session's selectedFiles in once set up.
     */
    suspend fun openInnerEfs(encrypt: Boolean = false): androidx.fragment.app.Fragment {
        val result = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            app.files2.deviceCall<com.dalmerix.cloud.bean.EfsStatusResult>("/gateway/api/v1/efs/space/get") {
                app.fade.RequestHelper.addParam(it, "accessToken", accessToken)
                it.urlBuilder.addQueryParameter("deviceId", device?.deviceId)
                app.mime.ViewUtils.setJsonBody(it, Pair("kid", kid))
            }
        }
        syncing = result.status == 1
        return if (syncing) app.filebrowser.EfsPages.buildRootAction(0, 7) else app.filebrowser.EfsPages.buildAction(0, 7, encrypt, false)
    }
    var efsToken: String = ""
    /** The key the EFS password is encoded with: the device token. */
    val efsPwdKey: String? get() = deviceToken
    var diskErrorCount: Int = 0
    var recentEnabled by ::showRecent
    var lanConnected: Boolean = false
    var isShared: Boolean = false
    var isBaseUrl: Boolean = false
    var hideUnbind: Boolean = false
    var transferInitialized: Boolean = false

    /** How often the task screens poll, in milliseconds. */
    var refreshInterval: Long = 3000L
    var pollInterval by ::refreshInterval

    var selectedFiles: List<Any?> = emptyList()
    val selected: List<FileModel> get() = selectedFiles.filterIsInstance<FileModel>()
    /** The category tab's favourites hand the viewer its list under this name: the list ImagePagerActivity reads. */
    var imageList: List<FileModel>
        get() = allSpaces.filterIsInstance<FileModel>()
        set(value) { allSpaces = value }

    /** The chosen target folder: the pickers set it as profileState, the upload requests read it under this name. */
    @Suppress("UNCHECKED_CAST")
    val selectedFile get() = profileState as MutableLiveData<FileModel?>
    val selectedPath = MutableLiveData<Any?>()
    val albumDir = MutableLiveData<Any?>()
    /** The album preferences' name for the folder a picker opened with opr 7 hands back: selectedPath. */
    val eventLiveData get() = selectedPath
    val sharedEvent = MutableLiveData<Any?>()
    val eventData = MutableLiveData<Any?>()
    val startSlideEvent = MutableLiveData<Any?>()
    val userInfoLiveData = MutableLiveData<Any?>()
    val userChangeLiveData = MutableLiveData<Any?>()
    val appUpdateLiveData = MutableLiveData<Any?>()
    val sdBackupState = MutableLiveData<Any?>()
    val backupAlbums = MutableLiveData<Any?>()
    /** The album backup's task, as the backup poll posts it (backupTask) and the album task page reads it. */
    @Suppress("UNCHECKED_CAST")
    val backupTaskData get() = backupTasks as MutableLiveData<BackupTaskModel?>
    val tasks = MutableLiveData<Any?>()
    val runningTasks = MutableLiveData<Any?>()
    val uploadTasks = MutableLiveData<Any?>()
    val downloadTasks = MutableLiveData<Any?>()
    val otherTasks = MutableLiveData<Any?>()
    val backupTasks = MutableLiveData<Any?>()
    val wechatTasks = MutableLiveData<Any?>()
    val cancelTasks = MutableLiveData<List<Any?>>()
    /** The task pages' four lists, as the main screen's task poll (TaskSyncCoroutine) fills them. */
    val uploadRunningTasks get() = notifyUndoneData
    val uploadFinishedTasks get() = notifyDoneData
    val downloadRunningTasks get() = transferTaskList
    val downloadFinishedTasks get() = transferTaskCloudList

    // Members under the names the screens call them by.
    @get:JvmName("systemDiskSpaceProperty")
    val systemDiskSpace: SpaceModel? get() = getSystemDiskSpace()
    @get:JvmName("publicSpacesProperty")
    val publicSpaces: ArrayList<SpaceModel> get() = getPublicSpaces()
    @get:JvmName("diskSpacesProperty")
    val diskSpaces: ArrayList<SpaceModel> get() = getDiskSpaces()
    fun publicSpaceList() = getPublicSpaces()
    fun publicSpaces() = getPublicSpaces()
    fun pcList() = getDiskSpaces()
    fun externalSpaces() = getExternalSpaces()
    fun externalList() = getExternalSpaces()
    fun folderModels() = getPublicSpaces()
    @get:JvmName("appDirectoryPath")
    val appDirectory: String get() = Companion.getAppDirectory()
    @JvmName("appDirectoryOf")
    fun getAppDirectory(): String = Companion.getAppDirectory()
    fun spaceList() = spaces
    /** The spaces under the name the share-in screen reads them. */
    val files get() = spaces
    fun getSpaceList() = spaces
    fun updateSpaces(list: List<SpaceModel>) { spaces = list }
    var internalSpaceList by ::internalSpaces
    /** Signed in on the device itself (a local login): the home page then shows the local account, as the Me tab does. */
    val isLoggedIn: Boolean get() = lastLoginType
    var localMode by ::lastLoginType
    /** The chosen upload target (profileState) under the names the phone-file upload page reads it. */
    val fileList get() = profileState
    val openedFolder = MutableLiveData<Any?>()
    val currentFolder get() = profileState
    val fileChanged = MutableLiveData<Any?>()
    var currentDevice by ::device
    val keyId: String get() = deviceToken
    /** The logged-in cloud user, null when nobody is logged in. */
    fun userInfo(): LoginUserModel? = loginUser
    fun getDisplayText(context: Context, path: FileModel) = getDisplayPath(context, path)
    var deviceInfo by ::device
    /** The MMKV id of the current account and device's storage (see getCacheKey). */
    fun storageId() = getCacheKey()
    fun getUserId() = getCacheKey()
    val downloadFallback = MutableLiveData<List<Any?>>()
    val uploadFallback = MutableLiveData<List<Any?>>()
    val otherFallback = MutableLiveData<List<Any?>>()
    val clearTasks = MutableLiveData<List<Any?>>()
    val backupTask by ::backupTasks
    val wechatTask by ::wechatTasks
    /** The device's plug-backup tasks (running) and its finished ones, as the task manager's SD-backup row and pages read them. */
    val plugTasks get() = cancelTasks
    val sdTasks get() = clearTasks

    /** The overall task badge the backup poll publishes: 0 running, 1 failed, 2 idle. */
    val transferState = MutableLiveData<Int>()
    /** The same state under the names the pages' task icons read it (SD backup, Files tab, photos and videos). */
    val stateData get() = transferState
    val statusData get() = transferState
    val refreshLiveData get() = transferState

    /** The transfer service's task lists: backup uploads open / finished, downloads open / finished. */
    val notifyUndoneData = MutableLiveData<List<UdTaskModel>>()
    val notifyDoneData = MutableLiveData<List<UdTaskModel>>()
    val transferTaskList = MutableLiveData<List<UdTaskModel>>()
    val transferTaskCloudList = MutableLiveData<List<UdTaskModel>>()

    /** Download task id -> the path its file is saved to. */
    val taskDesMap = mutableMapOf<Int, String>()

    /** A transfer (the upload/download service's queue) is running. */
    var transferring = false

    /** Connect straight to the address the user typed, not through the LAN search. */
    var directConnect = false

    /** The app was opened by another app's SDK. */
    var startBySdk = false

    /** Set while a cloud login runs. */
    var loggingIn = false

    /** The files a move/copy destination picker works on (set before it opens, cleared after its OK): the sheet's [selectedFiles]. */
    var pendingFiles: List<FileModel>
        get() = selected
        set(value) { selectedFiles = value }

    /** The user chose "remember" at the cloud login (LoginFragment keeps the password then). */
    val rememberLogin: Boolean get() = !MMKV.defaultMMKV().decodeString("login_pwd", "").isNullOrEmpty()

    /** The album's folders. */
    var albumList: List<GalleyDirModel> = emptyList()
    var spaceType by ::status
    var spaceToken by ::efsToken
    fun selectedSpaces() = getPublicSpaces()

    /** Where the phone backups go (the system disk, as BackupManager/BackupManager2 start them); null without one. */
    val backupPath: String? get() = getSystemDiskSpace()?.path
    fun accountKey() = getCacheKey()
    fun formatPath(context: Context, path: FileModel) = getDisplayPath(context, path)
    fun getDisplayName(context: Context, path: FileModel) = getDisplayPath(context, path)

    /** The user's own space (the system disk's), where the screens start. */
    fun space(): SpaceModel? = getSystemDiskSpace()
    fun currentSpace(): SpaceModel? = getSystemDiskSpace()
    val rootPath: String get() = getSystemDiskSpace()?.path ?: ""
    fun rootPath(): String = rootPath
    /** The encrypted space's home once it is entered (the destination picker opens it after the EFS login). */
    val homePath: String get() = efsPath
    val spacePath: String get() = rootPath

    /**
     * Saved login state, device and profile are restored here, so getCacheKey can be used as soon
     * as the model exists.
     */
    init {
        lastLoginType = MMKV.defaultMMKV().decodeBool("last_login_type", true)
        loginToken = MMKV.defaultMMKV().decodeString("login_token", "")
        device = loadLoginDevice()
        deviceToken = MMKV.defaultMMKV().decodeString("device_token", "")
        profile = loadProfile()
        showRecent = MMKV.defaultMMKV().decodeBool("show_recent", true)
    }

    /**
     * Checks are tried in order: system space, ".HOMES" private spaces, the system space's
     * 33-character head, then any other space. If there is no system space, or its path is 33
     * characters or shorter, the raw path is returned.
     */
    fun getDisplayPath(context: Context, path: FileModel): String {
        val pathStr = path.path
        val publicSpace = getSystemDiskSpace()
        return if (publicSpace != null && publicSpace.path.length > 33) {
            // The first 33 characters of a path identify the space it belongs to
            val spaceHead = publicSpace.path.substring(0, 33)
            if (path.path.contains(publicSpace.path)) {
                if (path.path.contains(".efs")) {
                    val prefix = context.getString(R.string.file_space_efs)
                    // The text after the first "efs" is kept, so ".../.efs/a.txt" becomes the
                    // prefix + "/a.txt".
                    prefix + path.path.substring(path.path.indexOf("efs") + 3)
                } else {
                    if (FeatureFlags.showSpaceName()) {
                        publicSpace.name + path.path.replace(publicSpace.path, "")
                    } else {
                        val prefix = context.getString(R.string.file_space_user)
                        prefix + path.path.replace(publicSpace.path, "")
                    }
                }
            } else if (path.path.contains(".HOMES")) {
                val privateSpaces = getPrivateSpaces()
                val matchedSpaces = mutableListOf<SpaceModel>()
                for (space in privateSpaces) {
                    if (path.path.contains(space.path)) {
                        matchedSpaces.add(space)
                    }
                }
                // When several private spaces match, the first one in spaces order wins.
                if (matchedSpaces.isNotEmpty()) {
                    val space = matchedSpaces[0]
                    space.name + path.path.replace(space.path, "")
                } else {
                    pathStr
                }
            } else if (path.path.contains(spaceHead)) {
                if (path.path.contains(".RECYCLE/")) {
                    val prefix = context.getString(R.string.home_recycle_bin)
                    val rest = path.path.replace(".RECYCLE/", "")
                    prefix + if (rest.contains(publicSpace.path)) rest.replace(publicSpace.path, "") else rest.substring(33)
                } else if (getPublicSpaces().size > 1) {
                    var spaceName = ""
                    for (space in spaces) {
                        if (space.path == spaceHead) {
                            spaceName = space.name
                            break
                        }
                    }
                    val prefix = context.getString(R.string.file_space_public)
                    prefix + File.separator + spaceName + path.path.substring(33)
                } else {
                    val prefix = context.getString(R.string.file_space_public)
                    prefix + path.path.substring(33)
                }
            } else if (path.path.length < 33) {
                pathStr
            } else {
                // substring(0, 33) requires the path to be at least 33 characters long.
                val head = path.path.substring(0, 33)
                var spaceName = ""
                var isDisk = false
                var isExternal = false
                val list = mutableListOf<SpaceModel>()
                // When the flag is on, partitions of external spaces are also matched, so a path
                // inside a partition shows that partition's name.
                if (FeatureFlags.includePartitions()) {
                    for (space in spaces) {
                        list.add(space)
                        if (space.is_external == 1 && space.partitions != null && space.partitions.isNotEmpty()) {
                            list.addAll(space.partitions)
                        }
                    }
                } else {
                    list.addAll(this.spaces)
                }
                for (space in list) {
                    if (space.path == head) {
                        spaceName = space.name
                        isDisk = space.is_disk
                        if (space.is_external == 1) {
                            isExternal = true
                        }
                        break
                    }
                }
                // The disk label takes priority over external, and external over public.
                if (isDisk) {
                    val prefix = context.getString(R.string.file_space_pc)
                    prefix + File.separator + spaceName + path.path.substring(33)
                } else if (isExternal) {
                    val prefix = context.getString(R.string.file_space_external)
                    prefix + File.separator + spaceName + path.path.substring(33)
                } else if (getPublicSpaces().size > 1) {
                    val prefix = context.getString(R.string.file_space_public)
                    prefix + File.separator + spaceName + path.path.substring(33)
                } else {
                    val prefix = context.getString(R.string.file_space_public)
                    prefix + path.path.substring(33)
                }
            }
        } else {
            pathStr
        }
    }

    fun getDiskSpaces(): ArrayList<SpaceModel> {
        val list = arrayListOf<SpaceModel>()
        for (space in this.spaces) {
            if (space.is_disk) {
                list.add(space)
            }
        }
        return list
    }

    /**
     * Returns the first space that is not a disk and is flagged as the system disk. Null makes
     * getDisplayPath return raw paths.
     */
    fun getSystemDiskSpace(): SpaceModel? {
        for (space in this.spaces) {
            if (!space.is_disk && space.is_system_disk == 1) {
                val matchedSpace = space
                return matchedSpace
            }
        }
        return null
    }

    fun getExternalSpaces(): ArrayList<SpaceModel> {
        val list = arrayListOf<SpaceModel>()
        for (space in this.spaces) {
            if (space.is_external == 1) {
                list.add(space)
            }
        }
        return list
    }

    fun getPublicSpaces(): ArrayList<SpaceModel> {
        val list = arrayListOf<SpaceModel>()
        for (space in this.spaces) {
            if (space.is_public == 1) {
                list.add(space)
            }
        }
        return list
    }

    /**
     * A private space is one that is not a disk, not public and not external.
     */
    fun getPrivateSpaces(): ArrayList<SpaceModel> {
        val list = arrayListOf<SpaceModel>()
        for (space in this.spaces) {
            if (!space.is_disk && space.is_public == 0 && space.is_external == 0) {
                list.add(space)
            }
        }
        return list
    }

    /**
     * This relies on the label prefix chosen by getDisplayPath. The match is case-sensitive.
     */
    fun isPcPath(context: Context, path: FileModel): Boolean {
        val name = getDisplayPath(context, path)
        val pcSpace = context.getString(R.string.file_space_pc)
        return name.startsWith(pcSpace, false)
    }

    fun isExternalPath(context: Context, path: FileModel): Boolean {
        val name = getDisplayPath(context, path)
        val externalSpace = context.getString(R.string.file_space_external)
        return name.startsWith(externalSpace, false)
    }

    /**
     * recentState is replaced rather than cleared, so observers of the old instance receive no
     * further values. refreshState is posted asynchronously.
     */
    fun reset() {
        val emptyList = emptyList<SpaceModel>()
        this.spaces = emptyList
        this.internalSpaces = emptyList
        this.allSpaces = emptyList
        this.selection.clear()
        this.syncing = false
        this.selecting = false
        this.currentPath = ""
        this.loginUser = null
        this.pageIndex = 0
        this.recentState = MutableLiveData()
        this.refreshState.postValue(null)
        FeatureFlags.functionCache = JsonObject()
    }

    /**
     * pageState.value is set directly, so this must run on the main thread.
     */
    fun cancelTimer() {
        val timer = this.countdownTimer
        timer?.cancel()
        this.pageState.value = 0
    }

    /**
     * The key is md5Hex("<account>_<sn>"). With lastLoginType true, the account comes from the
     * first local history entry, or is "" when there is none. Otherwise the phone is used, or the
     * email if the phone is empty. A null value appears as "null", so account "a" with no device
     * hashes "a_null".
     */
    fun mmkvId() = getCacheKey()

    fun getCacheKey(): String {
        return if (this.lastLoginType) {
            val hashList = LocalHistory.loadLocalHistory()
            if (hashList.isNotEmpty()) {
                val account = hashList[0].account
                md5Hex("${account}_${this.device?.sn}")
            } else {
                md5Hex("_${this.device?.sn}")
            }
        } else {
            val phone = this.profile?.phone
            val account = if (phone != null && phone.isNotEmpty()) {
                this.profile?.phone
            } else {
                this.profile?.email
            }
            md5Hex("${account}_${this.device?.sn}")
        }
    }
}
