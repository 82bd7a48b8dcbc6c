/*
 * Collects app-wide helpers: Glide requests that choose an image source, placeholder and error
 * icon for avatars, covers, files and records by file type and extension; builders that flatten
 * storage and space results into one ordered SpaceModel list; storage of the login device and
 * profile as JSON in the default MMKV store, with a one-time conversion from an older parcelable
 * form; and text formatters for sizes, durations, speeds, dates and masked numbers. The account
 * key is derived from the saved device and profile, so cacheKey keeps it until either save
 * function clears it. Small view helpers convert dp to px and set margins, padding, visibility and
 * a spin animation.
 */
@file:JvmName("AppUtilsKt")

package app.mime

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.dalmerix.cloud.App
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.DeviceModelV1
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.NewSpaceResult
import com.dalmerix.cloud.bean.ProfileResult
import com.dalmerix.cloud.bean.ProfileResultV1
import com.dalmerix.cloud.bean.RecordModel
import com.dalmerix.cloud.bean.SpaceModel
import com.dalmerix.cloud.bean.StorageListResult
import com.tencent.mmkv.MMKV
import app.global.AppGlobals
import image.SignatureHolder
import kotlinx.serialization.json.Json
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.random.Random

/**
 * Created on first access under a lock, so concurrent first callers share one instance; MMKV must
 * already be initialized by then, since defaultMMKV depends on MMKV.initialize having run.
 */
val kvStore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    MMKV.defaultMMKV()
}
/**
 * Lenient and ignoring unknown keys, so stored JSON carrying fields that DeviceModel or
 * ProfileResult lack still decodes instead of falling into the null branch.
 */
private val json = Json { isLenient = true; ignoreUnknownKeys = true }

/**
 * Memo for getAccountKey, reset to null by saveLoginDevice and saveUserInfo because the key is
 * built from both stored values; volatile so a value written on one thread is seen by reads on
 * others.
 */
@Volatile
var cacheKey: String? = null

/**
 * path is appended to AppGlobals.baseUrl as is, so it must bring whatever separator the base
 * lacks; a failed load shows the default avatar.
 */
fun loadUserImage(v: ImageView, path: String) {
    val url = AppGlobals.baseUrl + path
    Glide.with(v.context)
        .load(url)
        .error(R.drawable.ic_default_avatar)
        .centerCrop()
        .into(v)
}

/**
 * Appends "&type=0" with an ampersand, so url is expected to already carry a query string; the
 * thumbnail loaders below follow the same pattern with "&type=1".
 */
fun loadAvatar(v: ImageView, url: String) {
    Glide.with(v.context)
        .load("$url&type=0")
        .placeholder(ColorDrawable(Color.parseColor("#ececec")))
        .error(R.drawable.ic_default_avatar)
        .centerCrop()
        .into(v)
}

fun loadEmptyAlbum(v: ImageView, path: String) {
    Glide.with(v.context)
        .load(path)
        .error(R.drawable.bg_album_empty)
        .centerCrop()
        .into(v)
}


fun loadCover(v: ImageView, url: String) {
    Glide.with(v.context)
        .load(url)
        .placeholder(R.drawable.ic_default_cover)
        .error(R.drawable.ic_default_cover)
        .centerCrop()
        .into(v)
}

// scale: 1 = center crop (also when null), 2 = fit center
@SuppressLint("CheckResult")
fun loadImageWithScale(v: ImageView, url: String?, scale: Int?) {
    // A null scale falls back to 1; any value other than 1 or 2 leaves both the view's scaleType
    // and the Glide transform untouched.
    val type = scale ?: 1
    when (type) {
        2 -> {
            v.scaleType = ImageView.ScaleType.FIT_CENTER
        }

        1 -> {
            v.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    // A null url stays null through ?.plus, and Glide then treats the load as failed and shows the
    // ic_file_pic error drawable, since no fallback drawable is set.
    val opts = Glide.with(v.context)
        .load(url?.plus("&type=1"))
        .placeholder(ColorDrawable(Color.parseColor("#ececec")))
        .error(R.drawable.ic_file_pic)
    // The return values of fitCenter and centerCrop are dropped and the same builder is loaded
    // below, which is what the CheckResult suppression covers; the transform must be set before
    // into().
    when (type) {
        2 -> {
            opts.fitCenter()
        }

        1 -> {
            opts.centerCrop()
        }
    }

    opts.into(v)
}

@SuppressLint("CheckResult")
fun loadImageWithFallback(v: ImageView, url: String?, fallback: Any?) {
    val requestBuilder = Glide.with(v.context)
        .load(url?.plus("&type=1"))
        .placeholder(ColorDrawable(Color.parseColor("#ececec")))
    // fallback may be a Drawable, an Int taken as a drawable resource id, or anything else
    // including null, which ends at ic_album_empty; an Int is resolved through ContextCompat for
    // the view's context.
    when (fallback) {
        is Drawable -> requestBuilder.error(fallback)
        is Int -> {
            val drawable = ContextCompat.getDrawable(v.context, fallback)
            requestBuilder.error(drawable)
        }
        else -> {
            val defaultDrawable = ContextCompat.getDrawable(v.context, R.drawable.ic_album_empty)
            requestBuilder.error(defaultDrawable)
        }
    }
    requestBuilder.centerCrop().into(v)
}


fun loadFileThumbnail(v: ImageView, file: FileModel?) {
    // A record's slot past its files gets no file: it stays empty.
    val fileName = (file ?: return).name.lowercase()

    // 0 shows the generic icon, 1 and 3 load the file itself, 2 loads it with music icons, 4 picks
    // a document icon by extension; any other type returns without starting a load.
    val icon = when (file.file_type) {
        0 -> {
            Glide.with(v.context)
                .load(R.drawable.ic_file_other)
                .centerCrop()
                .into(v)
            return
        }

        1, 3 -> {
            // Loads file.path directly, decoded at most 200 by 200 px; the error icon is the video
            // one for type 1 and the picture one for type 3.
            Glide.with(v.context)
                .load(file.path)
                .centerCrop()
                .error(if (file.file_type == 1) R.drawable.ic_file_video else R.drawable.ic_file_pic)
                .override(200, 200)
                .into(v)
            return
        }

        2 -> {
            // Only the audio branches in this file apply SignatureHolder.key(); the music icon
            // serves as placeholder and error image, so an undecodable file still shows it.
            Glide.with(v.context)
                .load(file.path)
                .centerCrop()
                .placeholder(R.drawable.ic_file_music)
                .error(R.drawable.ic_file_music)
                .override(200, 200)
                .apply(SignatureHolder.key())
                .into(v)
            return
        }

        // The name was lowercased once above, so "REPORT.PDF" matches ".pdf"; checks run top to
        // bottom and an unmatched extension such as ".md" falls to ic_file_other.
        4 -> when {
            fileName.endsWith(".pdf") -> R.drawable.ic_file_pdf
            fileName.endsWith(".ppt") ||
                    fileName.endsWith(".pptx") -> R.drawable.ic_file_ppt

            fileName.endsWith(".xls") ||
                    fileName.endsWith(".xlsx") -> R.drawable.ic_file_excel

            fileName.endsWith(".doc") ||
                    fileName.endsWith(".docx") -> R.drawable.ic_file_word

            fileName.endsWith(".rar") ||
                    fileName.endsWith(".zip") -> R.drawable.ic_file_rar

            fileName.endsWith(".txt") -> R.drawable.ic_file_txt
            else -> R.drawable.ic_file_other
        }

        else -> return
    }

    // Only the document branch reaches this point; every other branch has already started its own
    // request and returned.
    Glide.with(v.context)
        .load(icon)
        .centerCrop()
        .into(v)
}

fun loadFileIcon(v: ImageView, file: FileModel?) {
    if (file == null) {
        return
    }
    val fileName = file.name
    // Directories are checked before file_type, so a folder shows ic_file_dir whatever type it
    // carries.
    if (file.is_dir == 1) {
        Glide.with(v.context)
            .load(R.drawable.ic_file_dir)
            .centerCrop()
            .into(v)

        return
    }
    val icon = when (file.file_type) {
        0 -> {
            Glide.with(v.context)
                .load(R.drawable.ic_file_other)
                .centerCrop()
                .into(v)

            return
        }

        1, 3 -> {
            //本地数据获取路径和网络的不同
            val mediaPath: Any = if (!file.isLocal) {
                "${file.pubUrl}&type=1"
            } else {
                if (file.pubUrl.startsWith("content://")) {
                    Uri.parse(file.pubUrl)
                } else {
                    file.path
                }
            }
            // dontAnimate drops the cross-fade and the 200 by 200 override keeps decoded
            // thumbnails small; the error icon is the video one for type 1, otherwise the picture
            // one.
            Glide.with(v.context)
                .load(mediaPath)
                .centerCrop()
                .placeholder(ColorDrawable(Color.parseColor("#ececec")))
                .error(if (file.file_type == 1) R.drawable.ic_file_video else R.drawable.ic_file_pic)
                .dontAnimate()
                .override(200, 200)
                .into(v)
            return
        }

        2 -> {
            //本地数据获取路径和网络的不同
            val mediaPath: Any = if (!file.isLocal) {
                "${file.pubUrl}&type=1"
            } else {
                if (file.pubUrl.startsWith("content://")) {
                    Uri.parse(file.pubUrl)
                } else {
                    file.path
                }
            }
            Glide.with(v.context)
                .load(mediaPath)
                .centerCrop()
                .placeholder(R.drawable.ic_file_music)
                .error(R.drawable.ic_file_music)
                .override(200, 200)
                .apply(SignatureHolder.key())
                .into(v)
            return
        }

        // The name is lowercased for each test, so matching ignores case: "Deck.PPTX" gives
        // ic_file_ppt.
        4 -> when {
            fileName.lowercase().endsWith(".pdf") -> R.drawable.ic_file_pdf
            fileName.lowercase().endsWith(".ppt") ||
                    fileName.lowercase().endsWith(".pptx") -> R.drawable.ic_file_ppt

            fileName.lowercase().endsWith(".xls") ||
                    fileName.lowercase().endsWith(".xlsx") -> R.drawable.ic_file_excel

            fileName.lowercase().endsWith(".doc") ||
                    fileName.lowercase().endsWith(".docx") -> R.drawable.ic_file_word

            fileName.lowercase().endsWith(".rar") ||
                    fileName.lowercase().endsWith(".zip") -> R.drawable.ic_file_rar

            fileName.lowercase().endsWith(".txt") -> R.drawable.ic_file_txt
            else -> R.drawable.ic_file_other
        }

        else -> return
    }
    Glide.with(v.context)
        .load(icon)
        .centerCrop()
        .into(v)
}

/**
 * Same type handling as loadFileIcon but for remote records only: there is no directory or
 * local-path branch, and record must be non-null.
 */
fun loadRecordIcon(v: ImageView, record: RecordModel) {
    val fileName = record.name
    val icon = when (record.file_type) {
        0 -> {
            Glide.with(v.context)
                .load(R.drawable.ic_file_other)
                .centerCrop()
                .into(v)

            return
        }

        1, 3 -> {
            val path = "${record.pubUrl}&type=1"
            Glide.with(v.context)
                .load(path)
                .centerCrop()
                .placeholder(ColorDrawable(Color.parseColor("#ececec")))
                .error(
                    if (record.file_type == 1) R.drawable.ic_file_video else R.drawable.ic_file_pic,
                )
                .dontAnimate()
                .override(200, 200)
                .into(v)
            return
        }

        2 -> {
            Glide.with(v.context)
                .load("${record.pubUrl}&type=1")
                .centerCrop()
                .placeholder(R.drawable.ic_file_music)
                .error(R.drawable.ic_file_music)
                .override(200, 200)
                .apply(SignatureHolder.key())
                .into(v)
            return
        }

        4 -> when {
            fileName.lowercase().endsWith(".pdf") -> R.drawable.ic_file_pdf
            fileName.lowercase().endsWith(".ppt") ||
                    fileName.lowercase().endsWith(".pptx") -> R.drawable.ic_file_ppt

            fileName.lowercase().endsWith(".xls") ||
                    fileName.lowercase().endsWith(".xlsx") -> R.drawable.ic_file_excel

            fileName.lowercase().endsWith(".doc") ||
                    fileName.lowercase().endsWith(".docx") -> R.drawable.ic_file_word

            fileName.lowercase().endsWith(".rar") ||
                    fileName.lowercase().endsWith(".zip") -> R.drawable.ic_file_rar

            fileName.lowercase().endsWith(".txt") -> R.drawable.ic_file_txt
            else -> R.drawable.ic_file_other
        }

        else -> return
    }

    Glide.with(v.context)
        .load(icon)
        .centerCrop()
        .into(v)
}


/**
 * Builds one list in a fixed order: each storage_list entry as a new SpaceModel, then the
 * partitions of the first public entry, then each external disk, then the partitions of
 * spaces.disk. Models taken from spaces are added as the same objects and flagged in place, so the
 * flags also show through the passed result.
 */
fun collectStorageSpaces(
    storages: StorageListResult,
    spaces: NewSpaceResult,
    context: Context
): ArrayList<SpaceModel> {
    val result = ArrayList<SpaceModel>()
    // Entries are built fresh with the first three arguments fixed at 0, 0 and false; fssize maps
    // to total_size and frsize to available_size.
    storages.storage_list.forEach { storage ->
        result.add(
            SpaceModel(
                0,
                0,
                false,
                storage.is_system_disk,
                storage.name,
                storage.path,
                total_size = storage.fssize,
                available_size = storage.frsize,
                level = storage.level
            )
        )
    }
    if (spaces.`public`.isNotEmpty()) {
        val publicSpace = spaces.`public`[0]
        // Only index 0 of public is read; later public entries and a null partitions list add
        // nothing.
        publicSpace.partitions?.forEach { storage ->
            storage.is_public = 1
            result.add(storage)
        }
    }

    if (spaces.external.isNotEmpty()) {
        // The external disk itself is added, not its partitions: they stay nested in it, only
        // flagged, and one with read_write_status 2 and an empty name is given the read-only title
        // string.
        spaces.external.forEach { exterDisk ->
            exterDisk.is_external = 1
            result.add(exterDisk)
            if (exterDisk.partitions != null) {
                exterDisk.partitions.forEach { storage ->
                    storage.is_external = 1
                    if (storage.read_write_status == 2 && storage.name.isEmpty()) {
                        storage.name =
                            context.getString(R.string.external_disk_read_only_title)
                    }
                }
            }
        }
    }
    spaces.disk?.partitions?.forEach { disk ->
        disk.is_disk = true
        result.add(disk)
    }
    return result
}

/**
 * Same order and flagging as collectStorageSpaces, except the list starts with the first user
 * partition, renamed to the user-space string and marked as system disk; an empty or null user
 * partitions list skips it.
 */
fun collectSpaces(
    result: NewSpaceResult, context: Context
): ArrayList<SpaceModel> {
    val spaces = ArrayList<SpaceModel>()
    if (result.user.partitions?.isNotEmpty() == true) {
        // The !! is covered by the isNotEmpty() == true check above, which is false for a null
        // list.
        val user = result.user.partitions!![0]
        user.name = context.getString(R.string.file_space_user)
        user.is_system_disk = 1
        println("ssss user:$user")
        spaces.add(user)
    }

    if (result.`public`.isNotEmpty()) {
        val publicSpace = result.`public`[0]
        publicSpace.partitions?.forEach { storage ->
            storage.is_public = 1
            spaces.add(storage)
        }
    }

    if (result.external.isNotEmpty()) {
        result.external.forEach { exterDisk ->
            exterDisk.is_external = 1
            spaces.add(exterDisk)
            if (exterDisk.partitions != null) {
                exterDisk.partitions.forEach { storage ->
                    storage.is_external = 1
                    if (storage.read_write_status == 2 && storage.name.isEmpty()) {
                        storage.name =
                            context.getString(R.string.external_disk_read_only_title)
                    }
                }
            }
        }
    }
    result.disk?.partitions?.forEach { disk ->
        disk.is_disk = true
        spaces.add(disk)
    }

    return spaces
}

fun saveLoginDevice(device: DeviceModel?) {
    // Cleared first because the account key uses the device's sn; a null device removes the entry
    // instead of storing anything.
    cacheKey = null
    if (device == null) {
        kvStore.removeValueForKey("login_device")
    } else {
        kvStore.encode("login_device", json.encodeToString(DeviceModel.serializer(), device))
    }
}

fun loadLoginDevice(): DeviceModel? {
    val str = kvStore.decodeString("login_device")
    // A missing or empty string means nothing is saved or the value is still in the older
    // parcelable form under the same key; the V1 model is copied field by field and saved back as
    // JSON, which also clears cacheKey, so later calls take the JSON path.
    if (str.isNullOrEmpty()) {
        //兼容上一版本数据
        val deviceV1 = kvStore.decodeParcelable("login_device", DeviceModelV1::class.java)
        if (deviceV1 != null) {
            val device = DeviceModel(
                deviceV1.deviceName,
                deviceV1.deviceType,
                deviceV1.deviceId,
                deviceV1.deviceNickName,
                deviceV1.ip,
                deviceV1.mac,
                deviceV1.sn,
                deviceV1.uuid,
                deviceV1.fwVersion,
                status = deviceV1.status,
                curDevice = deviceV1.curDevice,
                checked = deviceV1.checked
            )
            saveLoginDevice(device)
            return device
        }
        return null
    }
    // A stored string that does not parse as DeviceModel yields null rather than an exception.
    return try {
        json.decodeFromString(DeviceModel.serializer(), str)
    } catch (e: Exception) {
        null
    }
}

fun saveUserInfo(userInfo: ProfileResult?) {
    // Cleared first because the profile's phone or e-mail feeds the account key.
    cacheKey = null
    if (userInfo == null) {
        kvStore.removeValueForKey("user_info")
    } else {
        kvStore.encode("user_info", json.encodeToString(ProfileResult.serializer(), userInfo))
    }
}

fun loadProfile(): ProfileResult? {
    val str = kvStore.decodeString("user_info")
    println("xxx profile json:$str")
    if (str.isNullOrEmpty()) {
        // Same conversion as loadLoginDevice: the V1 profile is rebuilt with an empty string in
        // the fifth argument, stored back as JSON and returned.
        val userInfoV1 = kvStore.decodeParcelable("user_info", ProfileResultV1::class.java)
        if (userInfoV1 != null) {
            println("xxx ProfileResultV1")
            val userInfo = ProfileResult(
                userInfoV1.area,
                userInfoV1.phone,
                userInfoV1.email,
                userInfoV1.nickName,
                "",
                userInfoV1.userId,
                userInfoV1.userImage
            )
            saveUserInfo(userInfo)
            return userInfo
        }
        return null
    }
    return try {
        json.decodeFromString(ProfileResult.serializer(), str)
    } catch (e: Exception) {
        null
    }
}

// Cached MD5 of "<account>_<device sn>"; the account is the local login account or the phone/e-mail of the profile
fun getAccountKey(): String {
    // The volatile field is read once into a local so the null check and the return see the same
    // value.
    val cached = cacheKey
    if (cached != null) {
        return cached
    }
    val loginDevice = loadLoginDevice()
    // true selects the local-account path; an absent entry reads as false.
    val lastLoginType = kvStore.decodeBool("last_login_type", false)
    val newKey = if (lastLoginType) {
        val deviceAccounts = LocalHistory.loadLocalHistory()
        if (deviceAccounts.isNotEmpty()) {
            // Only the first local history entry is used; with no saved device the template prints
            // null, so account "a" hashes "a_null".
            md5Hex("${deviceAccounts[0].account}_${loginDevice?.sn}")
        } else {
            md5Hex("_${loginDevice?.sn}")
        }
    } else {
        val accountUser = loadProfile()
        // Phone wins when non-empty, otherwise email; with no profile userName is null and the
        // hashed text starts with "null_".
        val userName = if (accountUser?.phone.isNullOrEmpty()) {
            accountUser?.email
        } else {
            accountUser?.phone
        }
        val key = "${userName}_${loginDevice?.sn}"
        md5Hex(key)
    }
    // Later calls return this value until cacheKey is cleared; two first calls on different
    // threads may each compute and store it.
    cacheKey = newKey
    return newKey
}

fun md5Hex(instr: String): String {
    val hexChars = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
    return try {
        // Hashes the UTF-8 bytes; the 16-byte digest becomes 32 hex characters, upper-cased at the
        // end.
        val messageDigest = MessageDigest.getInstance("MD5")
        messageDigest.update(instr.toByteArray(charset = Charsets.UTF_8))

        val bytes = messageDigest.digest()
        val result = CharArray(32)

        var index = 0
        for (i in 0 until 16) {
            val b = bytes[i]
            // toInt() sign-extends negative bytes, so the masks keep just one nibble: byte 0xA7
            // (-89) gives 'a' then '7', which become "A7" after uppercase.
            result[index++] = hexChars[((b.toInt() ushr 4) and 0xF)] // 高4位
            result[index++] = hexChars[(b.toInt() and 0xF)] // 低4位
        }

        String(result).uppercase(Locale.getDefault())
    } catch (e: Exception) {
        ""
    }
}

/**
 * Hours get no padding and vanish at zero: 3725 gives 1:02:05, while 125 gives 02:05.
 */
fun formatDuration(seconds: Int): String {
    val hours = seconds / 3600
    val minutes = seconds % 3600 / 60
    val secs = seconds % 60
    if (hours == 0) {
        return String.format("%02d:%02d", minutes, secs)
    }
    return String.format("%d:%02d:%02d", hours, minutes, secs)
}

fun setBold(textView: TextView, bold: Boolean) {
    // A null typeface with a style uses the platform default family, so any custom font on the
    // view is replaced.
    textView.setTypeface(null, if (bold) Typeface.BOLD else Typeface.NORMAL)
}

fun setImageRes(imageView: ImageView, resId: Int) = setImageResource(imageView, resId)

fun setImageResource(imageView: ImageView, resId: Int) {
    imageView.setImageResource(resId)
}

fun setMarginBottom(view: View, dp: Float) {
    // dp to px truncates: 5dp at density 2.75 is 13.75, so 13 px. The cast needs layout params
    // that extend MarginLayoutParams, and assigning them back makes the view request a new layout.
    val px = (dp * view.context.resources.displayMetrics.density).toInt()
    val params = view.layoutParams as ViewGroup.MarginLayoutParams
    params.bottomMargin = px
    view.layoutParams = params
}

fun setMarginTop(view: View, dp: Float) {
    // Same conversion and layout-params requirement as setMarginBottom.
    val params = view.layoutParams as ViewGroup.MarginLayoutParams
    params.topMargin = (dp * view.context.resources.displayMetrics.density).toInt()
    view.layoutParams = params
}

fun setVisible(view: View, visible: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

// Padding in dp on the left and right (setVerticalInset: top and bottom); the other sides keep theirs
fun setHorizontalInset(view: View, dp: Float) {
    val px = (dp * view.context.resources.displayMetrics.density).toInt()
    view.setPadding(px, view.paddingTop, px, view.paddingBottom)
}

fun setVerticalInset(view: View, dp: Float) {
    val px = (dp * view.context.resources.displayMetrics.density).toInt()
    view.setPadding(view.paddingLeft, px, view.paddingRight, px)
}

// Shows the view spinning with circle_anim, or hides it and stops the animation
fun setRotating(imageView: ImageView, rotating: Boolean) {
    if (rotating) {
        // The animation check keeps repeated true calls from restarting the spin; false clears it,
        // so the next true starts a fresh one.
        if (imageView.animation == null) {
            imageView.visibility = View.VISIBLE
            imageView.startAnimation(AnimationUtils.loadAnimation(imageView.context, R.anim.circle_anim))
        }
        return
    }
    imageView.visibility = View.GONE
    imageView.clearAnimation()
}

// The extension form the storage screens call
fun ImageView.setSpinning(rotating: Boolean) = setRotating(this, rotating)

// Extension after the last dot of the last path segment, or "" if there is none
fun getExtension(filename: String): String {
    val slashIndex = filename.lastIndexOf("/")
    val dotIndex = filename.lastIndexOf(".")
    // "a/b.tar.gz" gives "gz"; "v1.0/readme" gives "" as the dot lies before the last slash;
    // "notes." gives "" as the dot is last; ".profile" gives "profile".
    if (dotIndex >= slashIndex && dotIndex < filename.length - 1 && dotIndex != -1) {
        return filename.substring(dotIndex + 1, filename.length)
    }
    return ""
}

fun getFileName(filename: String): String {
    // Text after the last slash, so "a/b/" gives "" and a name without slashes comes back
    // unchanged.
    val slashIndex = filename.lastIndexOf("/")
    if (slashIndex != -1) {
        return filename.substring(slashIndex + 1)
    }
    return filename
}

// Zero-padded "mm:ss" or "hh:mm:ss"; "--:--" for zero
fun formatPlayTime(time: Int): String {
    if (time == 0) {
        return "--:--"
    }
    // 3725 gives minutes 62 and hours 1, then seconds 125, minutes 2 and seconds 5, printed
    // 01:02:05; 59 gives 00:59.
    var seconds = time
    var minutes = seconds / 60
    val hours = minutes / 60
    if (hours > 0) {
        seconds -= hours * 3600
        minutes = seconds / 60
        if (minutes > 0) {
            seconds -= minutes * 60
        }
    } else if (minutes > 0) {
        seconds -= minutes * 60
    }
    val hourStr = if (hours < 10) "0$hours" else "$hours"
    val minuteStr = if (minutes < 10) "0$minutes" else "$minutes"
    val secondStr = if (seconds < 10) "0$seconds" else "$seconds"
    if (hours > 0) {
        return String.format("%1\$s:%2\$s:%3\$s", hourStr, minuteStr, secondStr)
    }
    return String.format("%1\$s:%2\$s", minuteStr, secondStr)
}

fun randomString(): String {
    // Each of the 32 characters is drawn independently from the 62-character alphabet with
    // kotlin.random.Random's default generator.
    return (1..32).map {
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"[Random.nextInt(62)]
    }.joinToString("")
}

fun getDeviceIconRes(device: DeviceModel?) = getDeviceIcon(device)

fun getDeviceIcon(device: DeviceModel?): Int {
    if (device != null) {
        // Matched on exact deviceType strings; a null device or an unlisted type gets
        // ic_device_default.
        when (device.deviceType) {
            "P2" -> return R.drawable.ic_device_p2
            "P1" -> {
                // the second character of the serial number marks the dark variant
                if (device.sn.length > 2 && device.sn[1].digitToInt() == 2) {
                    return R.drawable.ic_device_p1_dark
                }
                return R.drawable.ic_device_p1
            }

            "FX2240" -> return R.drawable.ic_device_2240
            "FX2220" -> return R.drawable.ic_device_2220
            "X3" -> return R.drawable.ic_device_x3
            "VALRAVAN_SOCKET" -> return R.drawable.icon_socket
        }
    }
    return R.drawable.ic_device_default
}

fun formatFileSize(size: Long) = formatSize(size)

fun formatSize(size: Long): String {
    // Thresholds are powers of 1024, with two decimals from KB up: 1536 gives 1.50KB, 1048576
    // gives 1.00MB; String.format uses the default locale, so the separator can be a comma.
    if (size < 1024L) {
        return String.format("%dB", size)
    }
    if (size < 1048576L) {
        return String.format("%.2fKB", size.toDouble() / 1024)
    }
    if (size < 1073741824L) {
        return String.format("%.2fMB", size.toDouble() / 1048576)
    }
    if (size < 1099511627776L) {
        return String.format("%.2fGB", size.toDouble() / 1073741824L)
    }
    if (size < 1125899906842624L) {
        return String.format("%.2fTB", size.toDouble() / 1099511627776L)
    }
    return String.format("%.2fPB", size.toDouble() / 1125899906842624L)
}

fun formatDateTime(time: Long): String {
    // time is epoch milliseconds, printed as yyyy-MM-dd HH:mm in the default locale and time zone.
    val date = Date(time)
    Calendar.getInstance().time = date
    return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date)
}

/** The same as [formatDateTime], called on the time. */
@JvmName("formatDateTimeOf")
fun Long.formatDateTime(): String = formatDateTime(this)

// Masks the 4th to 7th characters of numbers longer than 6 characters
fun maskPhone(phoneNumber: String): String {
    if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length > 6) {
        val builder = StringBuilder()
        for (i in 0 until phoneNumber.length) {
            val c = phoneNumber[i]
            // Indices 3 through 6 are masked: "12345678901" becomes "123****8901", and a
            // 7-character number keeps only its first three.
            if (i >= 3 && i <= 6) {
                builder.append('*')
            } else {
                builder.append(c)
            }
        }
        return builder.toString()
    }
    return phoneNumber
}

fun formatSpeed(bytesPerSecond: Long): String {
    // The MB step needs kb strictly above 1024, so exactly 1048576 B/s prints 1024.00KB/s; GB
    // needs mb of at least 1024.
    val kb = bytesPerSecond / 1024.0
    if (kb > 1024.0) {
        val mb = kb / 1024.0
        if (mb >= 1024.0) {
            return String.format("%.2f", mb / 1024) + "GB/s"
        }
        return String.format("%.2f", mb) + "MB/s"
    }
    return String.format("%.2f", kb) + "KB/s"
}

// validity in seconds, createTime in epoch seconds
fun formatShareValidity(validity: Int, createTime: Long): String {
    // Seconds left are validity minus seconds since creation. Under a day the hour count gains
    // one: 82800 s left gives 23 + 1 = 24 hours; otherwise whole days plus one: 90000 s gives 2
    // days. Zero or less is expired.
    val remaining = validity - (System.currentTimeMillis() / 1000 - createTime)
    if (remaining > 0L) {
        val hoursPerDay = 24L
        val days = remaining / hoursPerDay / 3600
        if (days < 1L) {
            return App.instance.getString(R.string.file_share_validity_hour, (remaining / 3600 + 1L).toInt())
        }
        return App.instance.getString(R.string.file_share_validity_day, (days + 1L).toInt())
    }
    return App.instance.getString(R.string.file_share_expired)
}

// Uses the given pattern only for Simplified Chinese, otherwise "yyyy-MM-dd"
fun formatDate(time: Long, pattern: String): String {
    // app_language defaults to "en"; only the exact value "zh-CN" keeps the caller's pattern with
    // the Simplified Chinese locale, every other language gets yyyy-MM-dd in the default locale.
    val format = if (MMKV.defaultMMKV().decodeString("app_language", "en") != "zh-CN") "yyyy-MM-dd" else pattern
    val locale = if (MMKV.defaultMMKV().decodeString("app_language", "en") == "zh-CN") {
        Locale.SIMPLIFIED_CHINESE
    } else {
        Locale.getDefault()
    }
    val date = Date(time)
    return SimpleDateFormat(format, locale).format(date)
}

/** Receiver form `kvStore.loadLoginDevice()` (the cloud-phone repositories): the same saved login device. */
fun MMKV.loadLoginDevice(): DeviceModel? = app.mime.loadLoginDevice()
