/*
 * Collects unrelated helpers: main-thread dispatch, sRGB colour blending, Wi-Fi address text, name
 * checks, hex and type-name formatting, and reflective Glide module loading. KType.toMyType,
 * KTypeProjection.toMyType and buildOwnerType call one another to turn Kotlin reflection types
 * into java.lang.reflect types, using WildcardTypeImpl for projections. parseImageMetadata walks
 * two table directories in a ByteBuffer duplicate, then readHeader fills an ExifParser from the
 * position it found.
 */
package app.util2

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import builders.ResultHolder
import com.bumptech.glide.module.GlideModule
import com.qiyukf.zd0
import metadata.ExifParser
import java.io.BufferedReader
import java.io.IOException
import java.io.Serializable
import java.io.StringWriter
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.lang.reflect.Type
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections
import java.util.regex.Pattern
import kotlin.math.pow
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance

/**
 * Runs action at once when already on the main thread. From any other thread, even one without a
 * Looper, it is posted and runs later.
 */
fun runOnMainThread(action: () -> Unit) {
    val isMainThread = Looper.myLooper() == Looper.getMainLooper()
    if (isMainThread) {
        action()
    } else {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post { action() }
    }
}

/**
 * Inverse sRGB curve for a channel in 0..1: a linear segment below the threshold and power 2.4
 * above it, so 0.5 gives about 0.214.
 */
fun Float.toLinearComponent(): Float {
    return if (this <= 0.04045f) {
        this / 12.92f
    } else {
        ((this + 0.055f) / 1.055f).toDouble().pow(2.4000000953674316).toFloat()
    }
}

/**
 * Forward sRGB curve with exponent 1/2.4, mapping 0.214 back to about 0.5.
 */
fun Float.toSrgbComponent(): Float {
    return if (this <= 0.0031308f) {
        this * 12.92f
    } else {
        (this.toDouble().pow(0.4166666567325592) * 1.0549999475479126 - 0.054999999701976776).toFloat()
    }
}

/**
 * Equal colours and p <= 0 return a, and p >= 1 returns b. Example: p 0.5 between opaque black and
 * opaque white gives linear 0.5, which maps back to 0.735 and rounds to 188, so the result is
 * 0xFFBCBCBC instead of a plain midpoint.
 */
fun blendColor(p: Float, a: Int, b: Int): Int {
    if (a == b || p <= 0.0f) {
        return a
    } else if (p >= 1.0f) {
        return b
    }

    // Alpha is interpolated as is, the colour channels in linear space.
    val aA = (a shr 24 and 0xFF) / 255.0f
    val aR = ((a shr 16 and 0xFF) / 255.0f).toLinearComponent()
    val aG = ((a shr 8 and 0xFF) / 255.0f).toLinearComponent()
    val aB = ((a and 0xFF) / 255.0f).toLinearComponent()

    val bA = (b shr 24 and 0xFF) / 255.0f
    val bR = ((b shr 16 and 0xFF) / 255.0f).toLinearComponent()
    val bG = ((b shr 8 and 0xFF) / 255.0f).toLinearComponent()
    val bB = ((b and 0xFF) / 255.0f).toLinearComponent()

    val alpha = (bA - aA) * p + aA
    val red   = (bR - aR) * p + aR
    val green = (bG - aG) * p + aG
    val blue  = (bB - aB) * p + aB

    val srgb =
        (
        (Math.round(255.0f * alpha) shl 24) or
        (Math.round(255.0f * red.toSrgbComponent()) shl 16) or
        (Math.round(255.0f * green.toSrgbComponent()) shl 8) or
        Math.round(255.0f * blue.toSrgbComponent())
        )
    return srgb
}

/**
 * Returns null when there is no connection info or the address is 0.
 */
fun Context.getWifiIpAddress(): String? {
    val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val wifiInfo = wifiManager.connectionInfo
    if (wifiInfo == null) {
        return null
    }
    val ipAddress = wifiInfo.ipAddress
    if (ipAddress == 0) {
        return null
    }
    return String.format(
        "%d.%d.%d.%d",
        ipAddress and 255,
        ipAddress shr 8 and 255,
        ipAddress shr 16 and 255,
        ipAddress shr 24 and 255,
    )
}

/**
 * getBundle gives null both for a missing key and for a value of another type, and both cases
 * throw here.
 */
fun Bundle.requireSavedState(key: String): Bundle {
    val nested = getBundle(key)
    if (nested == null) {
        throw IllegalArgumentException(
            "No valid saved state was found for the key '" + key +
                "'. It may be missing, null, or not of the expected type. This can occur if the value was saved with a different type or if the saved state was modified unexpectedly."
        )
    }
    return nested
}

/**
 * True only with at least one ASCII letter and one digit anywhere, and other characters are
 * allowed. Because matches() needs '.' to cover the whole string, any line break gives false.
 */
fun isLettersAndDigits(str: String): Boolean {
    val lettersPattern = Pattern.compile(".*[a-zA-Z].*")
    if (!lettersPattern.matcher(str).matches()) {
        return false
    }
    val digitsPattern = Pattern.compile(".*\\d.*")
    if (!digitsPattern.matcher(str).matches()) {
        return false
    }
    return true
}

/**
 * find() returns true as soon as any single character of the class occurs anywhere.
 */
fun containsEmoji(source: String): Boolean {
    val emojiPattern = "[\uD83C\uDF00-\uD83D\uDDFF\uD83E\uDD00-\uD83E\uDDFF\uD83D\uDE00-\uD83D\uDE4F\uD83D\uDE80-\uD83D\uDEFF\u2600-\u26FF\u2700-\u27BF\uFE0F\uD83C\uDDE0-\uD83C\uDDFF]"
    val pattern = Pattern.compile(emojiPattern)
    val matcher = pattern.matcher(source)
    return matcher.find()
}

/**
 * Rejects null and names with separators, ':', wildcards including the full-width '？', quotes,
 * angle brackets, '|' or emoji, while "" passes.
 */
fun isValidFileName(name: String?): Boolean {
    return name != null && name.indexOf('\\') == -1 &&
            name.indexOf('/') == -1 && name.indexOf(':') == -1 &&
            name.indexOf('*') == -1 && name.indexOf('?') == -1 &&
            name.indexOf('？') == -1 && name.indexOf('\"') == -1 &&
            name.indexOf('<') == -1 && name.indexOf('>') == -1 &&
            name.indexOf('|') == -1 && !containsEmoji(name)
}

/**
 * Makes the same checks as isValidFileName plus '@', but emoji are allowed and "" passes.
 */
fun isValidPathSegment(name: String?): Boolean {
    return name != null && name.indexOf('@') == -1 &&
            name.indexOf('\\') == -1 && name.indexOf('/') == -1 &&
            name.indexOf(':') == -1 && name.indexOf('*') == -1 &&
            name.indexOf('?') == -1 && name.indexOf('？') == -1 &&
            name.indexOf('\"') == -1 && name.indexOf('<') == -1 &&
            name.indexOf('>') == -1 && name.indexOf('|') == -1
}

/**
 * Reads to the end of the stream in 8192-char chunks. An empty stream gives "", and the reader
 * stays open.
 */
@Throws(IOException::class)
fun BufferedReader.readAll(): String {
    val writer = StringWriter()
    val buf = CharArray(8192)
    while (true) {
        val r = read(buf)
        if (r < 0) {
            break
        }
        writer.write(buf, 0, r)
    }
    return writer.toString()
}

/**
 * A star projection, whose variance is null, becomes the shared unbounded wildcard, in becomes a
 * lower bound and out an upper bound. Arguments always use boxed classes, as Java generics take no
 * primitives.
 */
fun KTypeProjection.toMyType(): Type {
    val variance = this.variance ?: return WildcardTypeImpl.EMPTY
    val type = this.type!!
    return when (variance) {
        KVariance.INVARIANT -> type.toMyType(canAccessClass = true)
        KVariance.IN -> WildcardTypeImpl(upperBound = null, lowerBound = type.toMyType(canAccessClass = true))
        KVariance.OUT -> WildcardTypeImpl(upperBound = type.toMyType(canAccessClass = true), lowerBound = null)
    }
}

/**
 * A classifier that is not a KClass, such as a type parameter, throws
 * UnsupportedOperationException.
 */
fun KType.toMyType(canAccessClass: Boolean): Type {
    val classifierType = this.classifier
    val effectiveClass: Class<*> =
        when (classifierType) {
            is KClass<*> ->
                if (canAccessClass)
                    // true picks the boxed class, e.g. java.lang.Integer for Int, while false
                    // keeps int.
                    classifierType.javaObjectType
                else
                    classifierType.java
            else -> throw UnsupportedOperationException(buildString {
                append("Unsupported type classifier: ").append(this@toMyType)
            })
        }

    val argList = this.arguments
    if (argList.isEmpty()) {
        return effectiveClass
    }
    if (!effectiveClass.isArray) {
        // compound type with arguments.
        return buildOwnerType(effectiveClass, argList)
    }

    // Array<T> needs exactly one argument. An invariant or out element that converts to a
    // non-Class, such as List<String>, yields a GenericArrayType, and every other case returns the
    // classifier's class.
    if (!effectiveClass.componentType.isPrimitive) {
        val argument = if (argList.size == 1) argList[0] else null
        val argTypeArgument = argument ?: throw IllegalArgumentException(buildString {
            append("kotlin.Array must have exactly one type argument: ").append(this@toMyType)
        })

        val variance = argTypeArgument.variance
        if (variance != null && variance != KVariance.IN) {
            val elementJavaType = argTypeArgument.type!!.toMyType(canAccessClass = false)
            if (elementJavaType !is Class<*>) {
                return GenericArrayTypeImpl(elementJavaType)
            }
        }
    }

    return effectiveClass
}

/**
 * An inner class takes the first typeParameters.size arguments and passes the rest to its owner,
 * so Outer<A>.Inner<B>, listed by Kotlin as [B, A], becomes Inner<B> owned by Outer<A>. Top-level
 * classes get no owner, and static nested ones get their raw owner class.
 */
fun buildOwnerType(kClass: Class<*>, argList: List<KTypeProjection>): ParameterizedTypeImpl {
    val ownerClass = kClass.declaringClass
    if (ownerClass == null) {
        // No Owner Type
        return ParameterizedTypeImpl(kClass, null, argList.map { it.toMyType() })
    } else if (Modifier.isStatic(kClass.modifiers)) {
        // Static Inner Sub Type
        return ParameterizedTypeImpl(kClass, ownerClass, argList.map { it.toMyType() })
    } else {
        // has Owner Type: the class's own arguments come first, the owner's follow
        val typeParameterCount = kClass.typeParameters.size
        val ownerType = buildOwnerType(ownerClass, argList.subList(typeParameterCount, argList.size))
        return ParameterizedTypeImpl(
            kClass, ownerType,
            argList.subList(0, typeParameterCount).map { it.toMyType() }
        )
    }
}

/**
 * At density 2.0, 16 dp gives 32 px.
 */
fun Context.dpToPx(dp: Float): Float {
    val density = resources.displayMetrics.density
    return dp * density
}

/** The same as [Context.dpToPx], called with the context as first argument. */
@JvmName("dpToPxOf")
fun dpToPx(context: Context, dp: Float): Float = context.dpToPx(dp)

/**
 * Writes two lowercase hex digits per byte, and negative bytes print unsigned, so [10, -1] gives
 * "0aff".
 */
fun toHex(arr: ByteArray): String {
    return arr.joinToString("") {
        String.format("%02x", it)
    }
}

fun getTypeName(type: Type): String {
    if (type !is Class<*>)
        return type.toString() // fallback

    val clazz = type
    if (!clazz.isArray)
        return clazz.name // fast-path

    // The sequence stops when componentType is null. int[][] yields int[][], int[] and int, so the
    // name is "int" plus two "[]".
    val componentTypeSeq = generateSequence(clazz) { it.componentType }
    val baseComponentType = componentTypeSeq.last()
    val elementName = StringBuilder(baseComponentType.name)
        .append("[]".repeat(componentTypeSeq.count() - 1))
    return elementName.toString()
}

/**
 * Sets readOnly after checkMutable, and an empty holder is replaced by the shared
 * ResultHolder.EMPTY.
 */
fun finishBuilding(holder: ResultHolder): ResultHolder {
    holder.checkMutable()
    holder.readOnly = true
    if (holder.length > 0) {
        return holder
    }
    return ResultHolder.EMPTY
}

/**
 * Unlisted codes print in decimal, e.g. 7 gives "UNKNOWN (7)".
 */
fun gattStatusToString(status: Int): String {
    return when (status) {
        0x01 -> "GATT CONN L2C FAILURE";
        0x08 -> "GATT CONN TIMEOUT";
        0x13 -> "GATT CONN TERMINATE PEER USER";
        0x16 -> "GATT CONN TERMINATE LOCAL HOST";
        0x22 -> "GATT CONN LMP TIMEOUT";
        0x3e -> "GATT CONN FAIL ESTABLISH";

        0x85 -> "GATT ERROR";
        0x100 -> "GATT CONN CANCEL ";
        0x00 ->"SUCCESS"
        else -> "UNKNOWN ($status)"
    }
}

fun <T> singletonListOf(element: T): List<T> = Collections.singletonList(element)

/**
 * An IntArray is widened into a new array, a LongArray is returned as is, and anything else gives
 * null.
 */
fun Serializable.toLongArray(): LongArray? {
    when (this) {
        is IntArray -> {
            return LongArray(size) { this[it].toLong() }
        }
        is LongArray -> {
            return this
        }
        else -> {
            return null
        }
    }
}

/**
 * Each reflective failure is rethrown unchecked with its cause attached.
 * throwModuleInstantiationError returns Nothing, so module is assigned whenever execution gets
 * past the try.
 */
fun loadGlideModule(className: String): GlideModule {
    val clazz: Class<*>
    try {
        clazz = Class.forName(className)
    } catch (e: ClassNotFoundException) {
        // Promote to a RuntimeException with a more helpful message.
        throw IllegalArgumentException("Unable to find GlideModule implementation", e)
    }

    val module: Any
    try {
        module = clazz.getDeclaredConstructor().newInstance()
    } catch (e: InstantiationException) {
        throwModuleInstantiationError(clazz, e)
    } catch (e: IllegalAccessException) {
        throwModuleInstantiationError(clazz, e)
    } catch (e: NoSuchMethodException) {
        throwModuleInstantiationError(clazz, e)
    } catch (e: InvocationTargetException) {
        throwModuleInstantiationError(clazz, e)
    }
    return module as? GlideModule ?: throw RuntimeException(
        zd0.k(module, "Expected instanceof GlideModule, but found: "),
    )
}

fun throwModuleInstantiationError(clazz: Class<*>, e: ReflectiveOperationException): Nothing {
    throw RuntimeException("Unable to instantiate GlideModule implementation for $clazz", e)
}

/**
 * Looks up the 'meta' table of a font file and, inside it, the 'emji' or 'Emji' entry,
 * and reads the metadata root found there.
 */
@Throws(IOException::class)
fun parseImageMetadata(data: ByteBuffer): ExifParser {
    // Working on a duplicate leaves the caller's position and byte order unchanged.
    val byteBuffer = data.duplicate()
    byteBuffer.order(ByteOrder.BIG_ENDIAN)
    // The header is 4 skipped bytes, an unsigned table count capped at 100, then 6 more bytes.
    // Each record is 16 bytes, with the tag at 0 and the offset at 8.
    byteBuffer.skip(4)
    val numOfEntries = byteBuffer.getUnsignedShort()
    if (numOfEntries > 100) {
        throw IOException("Cannot read metadata.")
    }
    byteBuffer.skip(6)
    var exifPos = -1L
    for (i in 0 until numOfEntries) {
        val type = byteBuffer.getInt()
        byteBuffer.skip(4)
        val value = byteBuffer.getUnsignedInt()
        byteBuffer.skip(4)
        if (META_TAG == type) {
            exifPos = value
            break
        }
    }
    if (exifPos == -1L) {
        throw IOException("Cannot read metadata.")
    }
    byteBuffer.skip((exifPos - byteBuffer.position()).toInt())
    // Then come 12 bytes, an unsigned count, and 12-byte entries of tag, offset and an ignored
    // int.
    byteBuffer.skip(12)
    val num = byteBuffer.getUnsignedInt()
    var imgPos = -1L
    for (i in 0 until num) {
        val type = byteBuffer.getInt()
        val value = byteBuffer.getUnsignedInt()
        byteBuffer.getInt()
        if (1164798569 == type || 1701669481 == type) { // 'Emji' or 'emji'
            imgPos = value
            break
        }
    }
    if (imgPos == -1L) {
        throw IOException("Cannot read metadata.")
    }
    // Entry offsets are relative to the table, so a table at 400 and an offset of 60 put the root
    // at 460.
    byteBuffer.position((imgPos + exifPos).toInt())
    return readHeader(byteBuffer)
}

/**
 * Switches to little-endian and reads by absolute index, leaving the position at the root. The int
 * there points forward to tiffStart, and the int at tiffStart is subtracted to reach ifdOffset: a
 * root at 200 holding 8 gives 208, and 4 stored there gives 204, whose short becomes entryCount.
 */
@Throws(IOException::class)
private fun readHeader(buffer: ByteBuffer): ExifParser {
    val parser = ExifParser()
    buffer.order(ByteOrder.LITTLE_ENDIAN)
    val offsetToTiffStart = buffer.getInt(buffer.position())
    val tiffStart = buffer.position() + offsetToTiffStart
    parser.buffer = buffer
    parser.tiffStart = tiffStart
    val ifdOffset = tiffStart - buffer.getInt(tiffStart)
    parser.ifdOffset = ifdOffset
    parser.entryCount = (parser.buffer as ByteBuffer).getShort(ifdOffset).toInt()
    return parser
}

/**
 * A negative count moves back, and a target outside 0..limit makes position() throw.
 */
private fun ByteBuffer.skip(count: Int) {
    position(position() + count)
}

/**
 * Masks to 32 bits, so a stored -1 reads as 4294967295.
 */
private fun ByteBuffer.getUnsignedInt(): Long {
    return getInt().toLong() and 0xffffffffL
}

private fun ByteBuffer.getUnsignedShort(): Int {
    return getShort().toInt() and 0xffff
}

/** Tag of the 'meta' table. */
private const val META_TAG = 1835365473

/** Static forms of the helpers above, under the names their callers use. */
object CommonUtils {
    @JvmStatic
    fun toJavaType(type: KType, canAccessClass: Boolean): Type = type.toMyType(canAccessClass)
}
