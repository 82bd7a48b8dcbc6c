@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ui

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.SupervisorJob as ActionHandler
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import app.fade.FadeTransition
import com.drake.net.Net
import java.io.File
import app.fade.RequestBuilder
import app.files2.BaseFragment as BaseFileFragment
import app.files.FileViewModel
import java.lang.reflect.Modifier
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import app.net.http.ServerConfig
import okhttp3.HttpUrl
import okhttp3.Request
import app.security.attachTag

/**
 * Boolean.hashCode gives 1231 for true and 1237 for false. With i=1, i2=31 and z=true the result
 * is 31 * 1232 = 38192.
 */
fun combineHash(i: Int, i2: Int, z: Boolean): Int {
    return i2 * (java.lang.Boolean.hashCode(z) + i)
}

fun ClearableEditText.getTextLength(): Int {
    // Throws NullPointerException when getText() returns null.
    return this.getText()!!.length
}

fun CoroutineScope.newPrimaryBuilder(): RequestBuilder {
    // ensureActive runs first; if it throws, no builder is created.
    coroutineContext.ensureActive()
    return RequestBuilder()
}

fun CoroutineScope.newSecondaryBuilder(): FadeTransition {
    coroutineContext.ensureActive()
    return FadeTransition()
}

fun bundleWithInt(v: Int, k: String) = Bundle().apply {
    putInt(k, v)
}

fun bundleWithFile(k1: String, v1: FileModel, k2: String, v2: Int) = Bundle().apply {
    putSerializable(k1, v1)
    putInt(k2, v2)
}

/**
 * k and v are appended with no separator. The result is the fragment's view model, not the
 * builder.
 */
fun StringBuilder.appendPairAndGet(k: String, v: String, fragment: BaseFileFragment): FileViewModel = apply {
    append(k)
    append(v)
}.run { fragment.getMainViewModel() }

fun Number.boxIntChecked(parent: Any?, k: String, v: Int): Int? {
    toInt()
    return v
}

fun Int.getValueChecked(parent: ItemHolder, k: String): Any? {
    return this.javaClass.run {
        parent.getModel<Any?>()
    }
}

/** Form the R8 click handlers call on a boxed position (`(p2 as Int?).getValueChecked(vh, k)`). */
@JvmName("getValueCheckedBoxed")
fun Int?.getValueChecked(parent: ItemHolder, k: String): Any? = this!!.getValueChecked(parent, k)

/**
 * The number follows the string: 5.concatInt("id") gives "id5".
 */
fun Int.concatInt(v: String) = StringBuilder(v).append(this).toString()

fun concatLong(v: Long, str: String) = str + v

fun ClearableEditText.getTrimmedText(): String {
    return getText().toString().trim()
}

/**
 * No separator is added. The builder is mutated, and any text already in it stays in front of
 * baseAddress.
 */
fun prependAppPrefix(v: String, builder: StringBuilder): String {
    builder.append(ServerConfig.baseAddress())
    return builder.append(v).toString()
}

/**
 * The empty list is created only after a failed result in it has been rethrown.
 */
fun requireNullAndReturnList(it: Any?) = Result<Any?>(it).throwOnFailure().let { arrayListOf<Any>() }

/**
 * The tag goes onto builder before the request is built.
 */
fun RequestBuilder.buildRequest(c: Class<*>, builder: Request.Builder): Request = buildRequest(kotlin.jvm.internal.Reflection.typeOf(c), builder)

/** A generic result (`List<T>`) is built with its full type: its raw class gives none for its parameters. */
fun RequestBuilder.buildRequest(type: kotlin.reflect.KType, builder: Request.Builder): Request = builder.apply {
    attachTag(type)
}.run { buildRequest() }

fun FadeTransition.buildRequestOther(c: Class<*>, builder: Request.Builder): Request = builder.apply {
    attachTag(kotlin.jvm.internal.Reflection.typeOf(c))
}.run { buildRequest() }

/**
 * The query parameter is added to this URL builder. The returned pair holds k2 and v2, not the
 * URL.
 */
fun HttpUrl.Builder.addQueryAndPair(k1: String, v1: String, k2: String, v2: ArrayList<*>) = Pair(k2, v2).also {
    addQueryParameter(k1, v1)
}

fun glideLoad(v: CoroutineDispatcher, suspention: CoroutineDispatcher): CoroutineContext {
    val handler = ActionHandler()
    return suspention.plus(handler)
}

/**
 * Null passes; any non-null receiver throws ClassCastException.
 */
fun Any?.throwIfNotNull() {
    if (this != null) {
        throw ClassCastException()
    }
}

/** Enters the list's select mode (a long press, or a tap outside it) with the row of [holder] checked as [checked]. */
fun RecyclerSetupScope.writeField(holder: ItemHolder, checked: Boolean) {
    if (!toggleMode) {
        toggle(true)
        // Cleared on entering select mode, so no earlier state survives into the new selection.
        checkedAll(false)
    }
    setChecked(holder.modelPosition, checked)
}

fun CoroutineContext.writeBodyB(c: CoroutineContext.Key<*>, b: RequestBuilder, str: Any?) {
    // The group is set before the tag.
    b.setGroup(get(c))
    b.setTag(str)
}

fun CoroutineContext.writeBodyD(c: CoroutineContext.Key<*>, d: FadeTransition, str: Any?) {
    d.setGroup(get(c))
    d.setTag(str)
}

fun isMmkvValueEqual(key: String, defaultVal: String, value: String): Boolean {
    return MMKV.defaultMMKV().decodeString(key, defaultVal) == value
}

fun isInterfaceClass(
    param: RecyclerSetupScope, key1: String,
    param2: RecyclerView, key2: String,
    c: Class<*>
): Boolean {
    return Modifier.isInterface(c.modifiers)
}

/**
 * Codes outside 1 to 6 return the text "null", never a null reference.
 */
fun getDataSourceName(v: Int): String {
    return when (v) {
        1 -> "INITIALIZE"
        2 -> "RESOURCE_CACHE"
        3 -> "DATA_CACHE"
        4 -> "SOURCE"
        5 -> "ENCODE"
        6 -> "FINISHED"
        else -> "null"
    }
}

/**
 * Codes outside 1 to 10 return the text "null".
 */
fun getJsonTokenName(v: Int): String {
    return when (v) {
        1 -> "BEGIN_ARRAY"
        2 -> "END_ARRAY"
        3 -> "BEGIN_OBJECT"
        4 -> "END_OBJECT"
        5 -> "NAME"
        6 -> "STRING"
        7 -> "NUMBER"
        8 -> "BOOLEAN"
        9 -> "NULL"
        10 -> "END_DOCUMENT"
        else -> "null"
    }
}

/**
 * The static form in which the app's Kotlin and Java callers reach the functions of this file
 * (`Helpers.newPrimaryBuilder(scope)`, receiver first or, for the request builders, last).
 */
object Helpers {
    @JvmStatic fun newPrimaryBuilder(scope: CoroutineScope) = scope.newPrimaryBuilder()
    @JvmStatic fun newRequest(scope: CoroutineScope) = scope.newPrimaryBuilder()
    @JvmStatic fun newSecondaryBuilder(scope: CoroutineScope) = scope.newSecondaryBuilder()
    @JvmStatic fun buildRequest(c: Class<*>, builder: Request.Builder, b: RequestBuilder) = b.buildRequest(c, builder)
    @JvmStatic fun buildRequestOther(c: Class<*>, builder: Request.Builder, d: FadeTransition) = d.buildRequestOther(c, builder)
    @JvmStatic fun writeBodyB(ctx: CoroutineContext, c: CoroutineContext.Key<*>, b: RequestBuilder, str: Any?) = ctx.writeBodyB(c, b, str)
    @JvmStatic fun writeBodyD(ctx: CoroutineContext, c: CoroutineContext.Key<*>, d: FadeTransition, str: Any?) = ctx.writeBodyD(c, d, str)
    @JvmStatic fun getTextLength(et: ClearableEditText) = et.getTextLength()
    @JvmStatic fun getTrimmedText(et: ClearableEditText) = et.getTrimmedText()
    @JvmStatic fun getValueChecked(pos: Int?, parent: ItemHolder, k: String) = pos!!.getValueChecked(parent, k)
    @JvmStatic fun bundleWithInt(v: Int, k: String) = ui.bundleWithInt(v, k)
    @JvmStatic fun bundleWithFile(k1: String, v1: FileModel, k2: String, v2: Int) = ui.bundleWithFile(k1, v1, k2, v2)
    @JvmStatic fun newBundle(k1: String, v1: FileModel, k2: String, v2: Int) = ui.bundleWithFile(k1, v1, k2, v2)
    @JvmStatic fun enterSelection(adapter: RecyclerSetupScope, holder: ItemHolder, b: Boolean) = adapter.writeField(holder, b)
    @JvmStatic fun glideLoad(v: CoroutineDispatcher, suspention: CoroutineDispatcher) = ui.glideLoad(v, suspention)
    @JvmStatic fun mergeContext(v: CoroutineDispatcher, suspention: CoroutineDispatcher) = ui.glideLoad(v, suspention)
    @JvmStatic fun isMmkvValueEqual(key: String, defaultVal: String, value: String) = ui.isMmkvValueEqual(key, defaultVal, value)
    @JvmStatic fun valueEquals(key: String, defaultVal: String, value: String) = ui.isMmkvValueEqual(key, defaultVal, value)
    @JvmStatic fun get(key: String, defaultVal: String): String? = MMKV.defaultMMKV().decodeString(key, defaultVal)
    @JvmStatic fun isInterfaceClass(param: RecyclerSetupScope, key1: String, param2: RecyclerView, key2: String, c: Class<*>) =
        ui.isInterfaceClass(param, key1, param2, key2, c)
    @JvmStatic fun prependAppPrefix(v: String, builder: StringBuilder) = ui.prependAppPrefix(v, builder)
    @JvmStatic fun addQueryAndPair(b: HttpUrl.Builder, k1: String, v1: String, k2: String, v2: ArrayList<*>) = b.addQueryAndPair(k1, v1, k2, v2)
    /** Net's download in the static form the file actions call: a GET of url set up by block, its body saved to a file. */
    @JvmStatic fun download(url: String, block: (FadeTransition) -> Unit): File =
        FadeTransition().apply { setUrl(url); block(this) }.download()
    /** Net's Post in the static form: path set up by block, sent on the calling thread, the answer as text. */
    /** A device API post whose answer carries no data: its error_code is checked (a refusal throws ResponseException). */
    @JvmStatic fun apiPost(path: String, block: (RequestBuilder) -> Unit) = Net.post(path) { block(this) }.execute<Unit>()
    @JvmStatic fun attachRefreshFragment(fragment: androidx.fragment.app.Fragment, baseActivity: app.widget.LoadingDialog?, block: suspend CoroutineScope.() -> Unit) =
        app.log.LogHelper.launchTask(fragment, baseActivity, block, 0)
}
