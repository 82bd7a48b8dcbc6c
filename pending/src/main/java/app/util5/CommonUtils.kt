/*
 * Groups unrelated top-level helpers: resolving colors and drawables from styled attributes,
 * wiring a RecyclerView to a BindingAdapter and hover layout managers, locating a zip
 * end-of-central-directory record, reflective ViewModel creation, ordered set builders and reading
 * the repeat setting from stored JSON. The RecyclerView model helpers all go through the
 * bindingAdapter property, so each throws when the adapter is missing or of another type. The two
 * lock fields are global mutable state that this file only declares and never acquires.
 */
package app.util5

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.net.wifi.WifiManager
import android.os.PowerManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import zip.EndOfCentralDir
import app.audio.RepeatMode
import app.security.SecurityUtils
import com.drake.brv.layoutmanager.HoverGridLayoutManager
import com.drake.brv.layoutmanager.HoverLinearLayoutManager
import com.dalmerix.cloud.nativeapi.NativeApis
import app.ble.pool.BleConnectionPool
import hover.HoverSpanLookup
import java.io.Closeable
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.reflect.Constructor
import java.lang.reflect.Modifier
import java.util.Collections
import java.util.zip.ZipException
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import widget.TypedAttributes
import settings.SettingsStore
import org.json.JSONObject
import resources.ResourceLoader
import stream.CountingBuffer
import stream.SourceWrapper
import app.util5.mapCapacity

@JvmField
var wifiLock: WifiManager.WifiLock? = null

@JvmField
var wakeLock: PowerManager.WakeLock? = null

 /**
  * A null receiver does nothing; an IOException from close is logged and swallowed, while any
  * other exception still propagates.
  */
 fun Closeable?.closeSecurely() {
    if (this != null) {
        try {
            close()
        } catch (ioException: IOException) {
            SecurityUtils.logError("IOUtil", "closeSecure IOException")
        }
    }
}

 /**
  * The buffer is refreshed before its size is checked, so the decision uses the current count; a
  * zero size yields the shared EMPTY instance instead of this wrapper.
  */
 fun SourceWrapper.nonEmptyOrDefault(): SourceWrapper {
    val counter: CountingBuffer = buffer
    counter.refresh()
    return if (counter.size > 0) this else SourceWrapper.EMPTY
}

 /**
  * getDeclaredConstructor also finds non-public constructors, so the public check below is what
  * limits creation to classes with a public no-arg constructor.
  */
 fun createInstance(modelClass: Class<*>): ViewModel {
    val createMethod: Constructor<*> = try {
        modelClass.getDeclaredConstructor()
    } catch (exception: NoSuchMethodException) {
        throw RuntimeException(
            "Cannot create an instance of ".plus(modelClass),
            exception
        )
    }
    if (!Modifier.isPublic(createMethod.modifiers)) {
        throw RuntimeException("Cannot create an instance of ".plus(modelClass))
    }
    return try {
        createMethod.newInstance() as ViewModel
    } catch (exception: InstantiationException) {
        throw RuntimeException(
            "Cannot create an instance of ".plus(modelClass),
            exception
        )
    } catch (exception2: IllegalAccessException) {
        throw RuntimeException(
            "Cannot create an instance of ".plus(modelClass),
            exception2
        )
    }
}

 /**
  * Scans backwards for the EOCD signature, starting at the last position where the fixed 22-byte
  * record fits and stopping 65535 comment bytes earlier. For a 100-byte file it starts at 78 and
  * may go down to 0, because the lower limit is clamped there.
  */
 fun RandomAccessFile.randomAccessFileMayEnd(): EndOfCentralDir {
    val fileLength = length()
    var zipFileMinimumLength = fileLength - 22
    if (zipFileMinimumLength < 0) {
        throw ZipException("File too short to be a zip file: ".plus(length()))
    }
    // 65558 is the 22-byte record plus the largest possible 16-bit zip comment.
    val searchLimit = fileLength - 65558
    val maximumEocdLookback = if (searchLimit < 0) 0L else searchLimit
    // End of central directory signature (0x06054b50), stored little-endian
    val endCentralDirSig = Integer.reverseBytes(101010256)
    // Each miss moves back one byte; the signature is compared byte-reversed because readInt is
    // big-endian while zip stores it little-endian.
    while (true) {
        seek(zipFileMinimumLength)
        if (readInt() == endCentralDirSig) {
            break
        }
        if (--zipFileMinimumLength < maximumEocdLookback) {
            throw ZipException("End Of Central Directory signature not found")
        }
    }
    // Skip disk numbers and entry counts
    skipBytes(2)
    skipBytes(2)
    skipBytes(2)
    skipBytes(2)
    val eocdRecord = EndOfCentralDir()
    // After the eight skipped bytes come the central directory size and then its offset, both
    // little-endian; masking with 0xFFFFFFFF keeps values above Int.MAX_VALUE positive.
    eocdRecord.size = Integer.reverseBytes(readInt()).toLong() and 0xFFFFFFFFL
    eocdRecord.offset = Integer.reverseBytes(readInt()).toLong() and 0xFFFFFFFFL
    return eocdRecord
}

/**
 * Falls back to a newly constructed pool when no instance is set; this function does not store
 * that new pool.
 */
fun currentValue(): BleConnectionPool {
    return BleConnectionPool.instance ?: BleConnectionPool()
}

inline val RecyclerView.bindingAdapter: RecyclerSetupScope
    get() = adapter as? RecyclerSetupScope
        ?: throw NullPointerException("RecyclerView without BindingAdapter")


/**
 * A resource id goes through ContextCompat so a color-state-list resource is resolved against this
 * context; inline values with no id, or a null lookup, fall back to the array's own value.
 */
fun Context.resolveColorStateList(typedArray: TypedArray, index: Int): ColorStateList? {
    if (typedArray.hasValue(index)) {
        val resourceId = typedArray.getResourceId(index, 0)
        if (resourceId != 0) {
            val baseColorStateList = ContextCompat.getColorStateList(this, resourceId)
            if (baseColorStateList != null) {
                return baseColorStateList
            }
        }
    }
    return typedArray.getColorStateList(index)
}

/**
 * Same lookup as the TypedArray overload, checking the wrapped array but taking the fallback from
 * the TypedAttributes wrapper itself.
 */
fun Context.resolveColorStateList(themeAttrs: TypedAttributes, index: Int): ColorStateList? {
    val wrapped = themeAttrs.wrapped
    if (wrapped.hasValue(index)) {
        val resourceId = wrapped.getResourceId(index, 0)
        if (resourceId != 0) {
            val baseColorStateList = ContextCompat.getColorStateList(this, resourceId)
            if (baseColorStateList != null) {
                return baseColorStateList
            }
        }
    }
    return themeAttrs.getColorStateList(index)
}

fun Context.resolveDrawable(typedArray: TypedArray, index: Int): Drawable? {
    if (typedArray.hasValue(index)) {
        val resourceId = typedArray.getResourceId(index, 0)
        if (resourceId != 0) {
            val baseDrawable = ResourceLoader.getDrawable(this, resourceId)
            if (baseDrawable != null) {
                return baseDrawable
            }
        }
    }
    return typedArray.getDrawable(index)
}

/**
 * Created on first access through the lazy holder and reused after that.
 */
val nativeApis: NativeApis
    get() = NativeApis.lazyInstance.value


fun RecyclerView.getModels(): List<Any?>? {
    return bindingAdapter.models
}

/**
 * Unlike getModels, this turns a null model list into a NullPointerException.
 */
fun RecyclerView.getModelsNonNull(): ArrayList<Any?> {
    return bindingAdapter.models ?: throw NullPointerException("[BindingAdapter.models] is null, no data")
}


/**
 * Falls back to RepeatMode(100, true) for a missing, empty or unparsable value, or when either key
 * is absent. For example {"repeatMode":2,"isLoop":false} yields RepeatMode(2, false).
 */
val repeatConfig: RepeatMode
    get() {
        val value: String? = SettingsStore.repeatModeJson
        var defaultSettings = RepeatMode(100, true)
        if (value != null && value.length != 0) {
            try {
                val repeatMode = JSONObject(value)
                defaultSettings = RepeatMode(
                    repeatMode.getInt("repeatMode"),
                    repeatMode.getBoolean("isLoop")
                )
            } catch (jSONException: Exception) {
                jSONException.printStackTrace()
            }
        }
        return defaultSettings
    }

fun RecyclerView.setHoverGridLayoutManager(spanCount: Int, flag: Int) {
    // Bit 2 of flag picks RecyclerView orientation 1 (vertical), otherwise 0 (horizontal); for
    // example flag 6 gives vertical.
    val orientation = if (flag and 2 == 2) 1 else 0
    val context1 = context
    val layoutManager = HoverGridLayoutManager(spanCount, orientation)
    layoutManager.N = ArrayList(0)
    layoutManager.O = HoverSpanLookup(1, layoutManager)
    layoutManager.Q = -1
    layoutManager.R = -1
    layoutManager.S = 0
    layoutManager.T = true
    setLayoutManager(
        layoutManager
    )
}

/**
 * The threshold is inclusive: a scale of 1.3 counts as large, 1.15 does not.
 */
fun Context.isLargeFontScale(): Boolean {
    return this.getResources().getConfiguration().fontScale >= 1.3f
}
fun RecyclerView.setHoverLinearLayoutManager(flag: Int) {
    // Bit 1 selects vertical and bit 4 reverse layout, so flag 5 gives a reversed vertical list.
    val orientation = if (flag and 1 == 1) 1 else 0
    val reverse = flag and 4 == 4
    val context1 = context
    val layoutManager = HoverLinearLayoutManager(orientation)
    layoutManager.F = ArrayList(0)
    layoutManager.G = HoverSpanLookup(2, layoutManager)
    layoutManager.I = -1
    layoutManager.J = -1
    layoutManager.K = 0
    layoutManager.M = 0
    layoutManager.L = reverse
    layoutManager.p1(false)
    setLayoutManager(
        layoutManager
    )
}

/**
 * A LinkedHashSet keeps the first occurrence of each element in argument order, so orderedSetOf(3,
 * 1, 3) gives [3, 1]; mapCapacity presizes it to avoid rehashing.
 */
inline fun <T> orderedSetOf(vararg elements: T): Set<T> {
    return elements.mapTo(
        LinkedHashSet(mapCapacity(elements.size)),
        { it }
    )
}

/**
 * Math.round rounds halves up, so 2.5f gives 3 and -2.5f gives -2; infinities clamp to the Int
 * limits, and only NaN is rejected.
 */
fun Float.roundToInt(): Int {
    if (this.isNaN())
        throw IllegalArgumentException("Cannot round NaN value.")
    return Math.round(this)
}

fun RecyclerView.setModels(list: List<Any?>?) {
    bindingAdapter.setModels(list)
}

/**
 * The one-element case returns an immutable singleton, while three or more elements give a
 * LinkedHashSet that keeps insertion order and drops duplicates.
 */
fun <T> toSetOf(vararg elements: T): Set<T> {
    return when (elements.size) {
        0 -> CreateAlbumTask.EMPTY
        1 -> Collections.singleton(elements[0])
        else -> elements.mapTo(
            LinkedHashSet(mapCapacity(elements.size)),
            { it }
        )
    }
}

/**
 * config runs on the new adapter before it is attached, so it can register types and settings
 * before the RecyclerView first uses the adapter.
 */
fun RecyclerView.setupBindingAdapter(
    config: RecyclerSetupScope.(RecyclerView) -> Unit
): RecyclerSetupScope {
    val adapter = RecyclerSetupScope()
    config.invoke(adapter, this)
    setAdapter(adapter)
    return adapter
}
