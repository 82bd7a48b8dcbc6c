/*
 * Collects helpers used across the app: byte mixing and PBKDF2 key derivation that produce a key
 * decryptAes can use, hex and MAC string parsing, language-dependent document addresses, weekday
 * labels, a step-alignment calculation and Glide image-header probing that rewinds its buffer or
 * stream between parsers. The key path runs shiftBytes and xorBytes inside deriveAesKey, which
 * mutates one of its inputs along the way. saveLoginState is the one routine with wide side
 * effects: it may stop the activity's service and backups and wipe the default MMKV store, then
 * writes the new token, login type and saved credentials before calling back. The JvmName makes
 * Java callers see these functions as static methods of AppUtils.
 */
@file:JvmName("AppUtils")

package app.util4

import android.content.Context
import android.graphics.drawable.Drawable
import app.device2.WeekMode
import app.files.FileViewModel
import app.log.LogHelper
import app.login.LocalLoginFragment
import app.login.SwitchAccountFragment
import app.mime.LocalHistory
import app.net.http.ServerConfig
import backup.BackupManager
import backup.BackupManager2
import com.lzx.starrysky.StarrySky as c_2
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceTokenResult
import com.dalmerix.cloud.bean.RemLocalModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.qiyukf.unicorn.api.Unicorn
import com.tencent.mmkv.MMKV
import java.io.InputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import app.files2.BaseFragment
import androidx.appcompat.content.res.AppCompatResources
import ui.isMmkvValueEqual
import app.util2.toHex

/**
 * Shifts every byte in place, so the caller's array is changed: negative bits shift left by -bits,
 * positive bits shift right arithmetically after sign extension to Int, and only the low 8 bits
 * are kept. For example 0x1F with -4 gives 0xF0, and 0x80 (-128) with 6 gives -2, that is 0xFE.
 */
fun shiftBytes(bytes: ByteArray, bits: Int) {
    for (i in bytes.indices) {
        if (bits < 0) {
            // Shift left for negative bits
            bytes[i] = (bytes[i].toInt() shl -bits).toByte()
        } else {
            // Shift right for positive bits
            bytes[i] = (bytes[i].toInt() shr bits).toByte()
        }
    }
}

/**
 * Combines two equal-length arrays byte by byte into a new array and leaves both inputs untouched;
 * unequal lengths fail the require with IllegalArgumentException.
 */
fun xorBytes(left: ByteArray, right: ByteArray): ByteArray {
    require(left.size == right.size) { "left and right must be the same length." }
    val result = ByteArray(left.size)
    for (i in left.indices) {
        result[i] = (left[i].toInt() xor right[i].toInt()).toByte()
    }
    return result
}

/**
 * Mixes three 16-byte inputs into a password and stretches it with PBKDF2 into a 128-bit AES key;
 * the same inputs, salt and iteration count give the same key.
 */
fun deriveAesKey(
    user: ByteArray,
    device: ByteArray,
    transport: ByteArray,
    salt: ByteArray,
    iterations: Int
): SecretKeySpec {
    // Ensure each key element is 16 bytes long
    if (user.size != 16 || device.size != 16 || transport.size != 16) {
        throw IllegalArgumentException("invalid data for generating the key.")
    }
    // Mix the inputs by shifting bits and XOR-ing
    shiftBytes(user, -4)
    // The shift just above rewrote the caller's user array in place, so passing the same array
    // again gives a different key. The steps run in a fixed order: user shifted left by 4, XOR
    // with device, that result shifted right by 6, then XOR with transport.
    val userDeviceXor = xorBytes(user, device)
    shiftBytes(userDeviceXor, 6)
    val userDeviceTransportXor = xorBytes(userDeviceXor, transport)

    // Generate the secret key using PBKDF2
    val keySpec = PBEKeySpec(
        toHex(userDeviceTransportXor).toCharArray(),
        salt,
        iterations,
        128
    )
    // PBKDF2 with HMAC-SHA1 at the 128-bit length requested in keySpec yields 16 encoded bytes,
    // the size AES-128 takes; the password is the toHex text of the mixed bytes, not the raw
    // bytes.
    val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
    val secretKey = factory.generateSecret(keySpec)

    // Create a SecretKeySpec for AES algorithm
    return SecretKeySpec(secretKey.encoded, "AES")
}

/**
 * Decrypts AES/CBC data laid out as one leading byte, a 16-byte IV and then the cipher text.
 */
fun decryptAes(key: SecretKey?, cipherText: ByteArray): ByteArray {
    // Only the key is checked here; an input shorter than 17 bytes makes copyOfRange throw before
    // any decryption, and byte 0 is never read. For a 49-byte input the IV is bytes 1 to 16 and
    // doFinal gets offset 17 and length 32, two AES blocks.
    if (key == null) {
        throw NullPointerException("key or cipherText must not be null.")
    }

    // Bytes 1..16 hold the IV
    val iv = cipherText.copyOfRange(1, 17)
    // Initialize a Cipher instance for decryption
    val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
    // Initialize the cipher for decryption
    cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))

    // Decrypt the remaining cipherText after the IV
    val cipherData = cipher.doFinal(cipherText, iv.size + 1, cipherText.size - iv.size - 1)

    // Return the decrypted result
    return cipherData
}


/**
 * Parses two hex characters per byte in either case, so "0a1B" gives [10, 27]; input shorter than
 * two characters gives an empty array, an odd length leaves the last character as its own byte,
 * and a non-hex character throws NumberFormatException from toInt(16).
 */
fun hexToBytes(hexString: String): ByteArray {
    if (hexString.length < 2) return ByteArray(0)
    return hexString.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
}

/**
 * Strips colons first, so "AA:BB:CC:DD:EE:FF" becomes six bytes.
 */
fun macToBytes(hexString: String): ByteArray {
    return hexToBytes(hexString.replace(":", ""))
}

/** The extension forms the smart-socket code calls (`secretKey.hexToBytes()`, `bssid.macToBytes()`). */
@JvmName("hexStringToBytes")
fun String.hexToBytes(): ByteArray = hexToBytes(this)

/**
 * Both extensions need their own JVM names because a String receiver compiles to the first
 * parameter, which would clash with the top-level hexToBytes(String) and macToBytes(String) in the
 * same AppUtils class.
 */
@JvmName("macStringToBytes")
fun String.macToBytes(): ByteArray = macToBytes(this)

fun getDrawable(context: Context, content: Int): Drawable? = AppCompatResources.getDrawable(context, content)

/**
 * Uses the page under ServerConfig.baseUrl when isMmkvValueEqual reports a match for app_language
 * with the two given values, and a fixed global page otherwise; the two functions below branch on
 * the same check.
 */
fun getUserAgreementUrl(): String {
    if (isMmkvValueEqual("app_language", "en", "zh-CN")) {
        return "${ServerConfig.baseUrl}/fxcloudh5/#/doc/user-agreement"
    }
    return "https://global.vendor.example/fxcloudh5/#/doc/user-agreement-en"
}

fun getPrivacyPolicyUrl(): String {
    if (isMmkvValueEqual("app_language", "en", "zh-CN")) {
        return "${ServerConfig.baseUrl}/fxcloudh5/#/doc/privacy-policy"
    }
    return "https://global.vendor.example/fxcloudh5/#/doc/privacy-policy-en"
}

fun getConnectionHelpUrl(): String {
    if (isMmkvValueEqual("app_language", "en", "zh-CN")) {
        return "https://cloud-help.vendor.example/archives/she-bei-lian-jie-shi-bai-gu-zhang-pai-cha-zhi-nan"
    }
    return "https://wiki.vendorhelp.example/en/troubleshooting/device_connection"
}

/**
 * Suspends the producer until its channel closes, then runs onClose; the finally means onClose
 * also runs when the coroutine is cancelled while waiting.
 */
suspend fun ProducerScope<*>.awaitClose2(onClose: () -> Unit) {
    // Only the producer coroutine itself passes this identity check; a call from a nested launch
    // has a different Job and fails with IllegalStateException.
    check(kotlin.coroutines.coroutineContext[Job] === this) {
        "awaitClose() can only be invoked from the producer context"
    }
    try {
        suspendCancellableCoroutine<Unit> { continuation ->
            invokeOnClose {
                continuation.resume(Unit)
            }
        }
    } finally {
        onClose()
    }
}

/**
 * The when lists every WeekMode entry with no else branch, so adding an entry to WeekMode stops
 * this from compiling until it gets a label.
 */
fun getWeekdayName(day: WeekMode, context: Context): String {
    return when (day) {
        WeekMode.SUNDAY -> context.getString(R.string.sunday)
        WeekMode.MONDAY -> context.getString(R.string.monday)
        WeekMode.TUESDAY -> context.getString(R.string.tuesday)
        WeekMode.WEDNESDAY -> context.getString(R.string.wednesday)
        WeekMode.THURSDAY -> context.getString(R.string.thursday)
        WeekMode.FRIDAY -> context.getString(R.string.friday)
        WeekMode.SATURDAY -> context.getString(R.string.saturday)
    }
}

suspend fun saveLoginState(
    activity: MainActivity,
    context: Context,
    viewModel: FileViewModel,
    deviceToken: String,
    userName: String,
    password: String,
    registerId: String,
    forceLogout: Boolean,
    isSwitchedPreviousDevice: Boolean,
    saveAccount: Boolean,
    onSuccess: () -> Unit
) {

    // Teardown runs only when either flag is set; otherwise existing store and device state stay
    // and only the values written below are replaced.
    if (forceLogout || isSwitchedPreviousDevice) {
        // Nothing is stopped unless c_2.t().b() returns true; the activity's service is stopped
        // and waited for before the two further c_2 calls.
        if (c_2.t().b()) {
            activity.getService().stopAndWait()
            c_2.t().n()
            c_2.t().a()
        }


        Unicorn.setUserInfo(null)
        viewModel.device?.run {
            // Both backup flags are read from the per-device store named by
            // viewModel.getCacheKey(), not the default store, and only when the device has an sn;
            // with no device both checks are skipped.
            if (sn != null && MMKV.mmkvWithID(viewModel.getCacheKey()).decodeBool("backup_enable")) {
                BackupManager.stopBackup(context)
            }
        }
        viewModel.device?.run {
            if (sn != null && MMKV.mmkvWithID(viewModel.getCacheKey()).decodeBool("wechat_enable")) {
                BackupManager2.stop(context)
            }
        }
        // The wipe runs on the IO dispatcher; the writes after this block run back on the caller's
        // dispatcher and land in the freshly cleared default store.
        withContext(Dispatchers.IO) {
            // The saved logins outlive the session that ends here: they are the switch list.
            val history = LocalHistory.loadLocalHistory()
            MMKV.defaultMMKV().clearAll()
            // Entries are saved one by one in the reverse of the order loadLocalHistory returned
            // them.
            history.asReversed().forEach { LocalHistory.saveLocalHistory(it) }
        }
    }

    // With saveAccount the selected device is cleared even when no teardown ran above.
    if (saveAccount) {
        viewModel.device = null
    }

    // Token and login type go both to the view model and to the default store, so they exist after
    // the clearAll above and persist across restarts.
    viewModel.deviceToken = deviceToken
    MMKV.defaultMMKV().encode("device_token", deviceToken)

    //保存登录类型
    viewModel.lastLoginType = true
    MMKV.defaultMMKV().encode("last_login_type", true)

    // The new credentials are saved after the kept history was restored, so they are added to that
    // list rather than wiped; reloginInProgress is reset only on this path, just before onSuccess.
    val history = RemLocalModel(
        userName,
        password,
        registerId
    )

    LocalHistory.saveLocalHistory(history)
    activity.reloginInProgress = false
    onSuccess()

}


/**
 * With a positive step, returns the largest value not above target that matches initial modulo
 * step: step 4, initial 3, target 10 gives remainders 2 and 3, (2 - 3) floored to 3, so 10 - 3 =
 * 7. A negative step mirrors this upward: step -4, initial 10, target 3 gives 3 + 3 = 6. If
 * initial is not before target in the step's direction, target comes back unchanged.
 */
fun alignToStep(initial: Int, target: Int, step: Int): Int {
    return when {
        step == 0 -> throw IllegalArgumentException("Step is zero.")
        step > 0 -> if (initial < target) {
            target - ((target % step).inFloor(step) - (initial % step).inFloor(step)).inFloor(step)
        } else {
            target
        }

        else -> if (initial > target) {
            target + ((initial % -step).inFloor(-step) - (target % -step).inFloor(-step)).inFloor(-step)
        } else {
            target
        }
    }
}

/**
 * Kotlin's % keeps the dividend's sign, so -1 % 4 is -1, which this turns into 3; both callers
 * above pass a positive step.
 */
private fun Int.inFloor(step: Int): Int {
    val remainder = this % step
    return if (remainder < 0) remainder + step else remainder
}


/**
 * The backticks enclose the whole name, so ("files", "INSERT") gives
 * `room_table_modification_trigger_files_INSERT` with the backticks included.
 */
fun createTriggerName(tableName: String, triggerType: String): String {
    return "`room_table_modification_trigger_" + "${tableName}_${triggerType}`"
}

/**
 * Asks each parser in list order and returns the first type that isn't UNKNOWN; a null buffer or
 * an empty list gives UNKNOWN.
 */
fun getImageTypeFromBuffer(
    buffer: ByteBuffer?, getTypeFromBufferOperations: List<ImageHeaderParser>
): ImageHeaderParser.ImageType {
    if (buffer == null) {
        return ImageHeaderParser.ImageType.UNKNOWN
    }
    for (operation in getTypeFromBufferOperations) {
        // The finally rewinds to position 0 after every attempt, even one that throws, so the next
        // parser and the caller start at the beginning; the cast makes the call bind to
        // Buffer.position(int).
        val type = try {
            operation.getType(buffer)
        } finally {
            (buffer as Buffer).position(0)
        }
        if (type != ImageHeaderParser.ImageType.UNKNOWN) {
            return type
        }
    }
    return ImageHeaderParser.ImageType.UNKNOWN
}

/**
 * A stream without mark support is wrapped in a pooled RecyclableBufferedInputStream so it can be
 * rewound; a parser's exception still propagates after the reset.
 */
fun getOrientation(
    handlers: List<ImageHeaderParser>, `is`: InputStream?, byteArrayPool: ArrayPool
): Int {
    if (`is` == null) {
        return ImageHeaderParser.UNKNOWN_ORIENTATION
    }
    var `is`: InputStream = `is`
    if (!`is`.markSupported()) {
        `is` = RecyclableBufferedInputStream(`is`, byteArrayPool)
    }
    // Mark so each parser can rewind the stream
    `is`.mark(5242880)
    for (parser in handlers) {
        try {
            // Each parser starts at the marked position; the reset in finally rewinds whether the
            // parser found an orientation, found none or threw, and depends on no parser reading
            // past the 5242880-byte mark limit.
            val orientation = parser.getOrientation(`is`, byteArrayPool)
            if (orientation != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                return orientation
            }
        } finally {
            `is`.reset()
        }
    }
    return ImageHeaderParser.UNKNOWN_ORIENTATION
}

/**
 * Stream counterpart of getImageTypeFromBuffer with the same wrapping, mark and reset steps as
 * getOrientation; a null stream gives UNKNOWN without touching the pool.
 */
fun getImageTypeFromStream(
    parsers: List<ImageHeaderParser>, `is`: InputStream?, byteArrayPool: ArrayPool
): ImageHeaderParser.ImageType {
    if (`is` == null) {
        return ImageHeaderParser.ImageType.UNKNOWN
    }
    var `is`: InputStream = `is`
    if (!`is`.markSupported()) {
        `is` = RecyclableBufferedInputStream(`is`, byteArrayPool)
    }
    // Mark so each parser can rewind the stream
    `is`.mark(5242880)
    for (parser in parsers) {
        try {
            val type = parser.getType(`is`)
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type
            }
        } finally {
            `is`.reset()
        }
    }
    return ImageHeaderParser.ImageType.UNKNOWN
}

/**
 * 登陆过期
 */
fun navigateToLogin(navController: BaseFragment, isSwitchAccount: Boolean) {
    // The toast is shown before navigating in both branches; isSwitchAccount only picks the
    // destination screen.
    LogHelper.showToastRes(R.string.login_two_factor_expired)
    if (isSwitchAccount) {
        navController.navigate(SwitchAccountFragment::class.java, false)
    } else {
        navController.navigate(LocalLoginFragment::class.java, false)
    }
}


/**
 * 是否需要二次验证
 *  kid 有值时：无需走双因子验证
 *  kid 为空时：is_support_otp == true && two_factor_enabled == true && temp_token.length > 0  需要双因子验证
 */
fun DeviceTokenResult.isTwoFactorRequired(): Boolean {
    if (kid.isNotEmpty()) {
        return false
    } else {
        return is_support_otp && two_factor_enabled && temp_token.isNotEmpty()
    }
}

/**
 * 星期模式格式化显示
 * @param list 根据 WeekMode.values() 选择组合
 * @param context 用于读取字符串资源
 * @return String 对应文本,“工作日”、“周末”、"每天"
 */
fun formatWeekdays(list: List<WeekMode>, context: Context): String {
    // 全选显示"每天"
    if (list.size == WeekMode.entries.size) {
        // Only list size is compared with the number of WeekMode entries, so a seven-entry list
        // returns this text before any set check.
        return context.getString(R.string.everyday)
    }

    // 转换为集合用于比较
    val dayList = list.toSet()

    // 工作日集合
    val calendar = WeekMode.entries
    // Built by filtering WeekMode.entries, so with seven entries the two sets hold five and two
    // days.
    val weekDays = calendar.filter {
        when (it) {
            WeekMode.MONDAY, WeekMode.TUESDAY, WeekMode.WEDNESDAY, WeekMode.THURSDAY, WeekMode.FRIDAY -> true
            else -> false
        }
    }.toSet()


    // 周末集合
    val weekends = calendar.filter {
        when (it) {
            WeekMode.SATURDAY, WeekMode.SUNDAY -> true
            else -> false
        }
    }.toSet()

    // Set equality ignores order and repeats, so [FRIDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY]
    // still reads as weekdays; any other mix is joined in the caller's order, and an empty list
    // gives an empty string.
    return when (dayList) {
        weekDays -> context.getString(R.string.weekdays)
        weekends -> context.getString(R.string.weekends)
        else -> list.joinToString("、") { day -> getWeekdayName(day, context) }
    }

}
