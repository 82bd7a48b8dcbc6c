/*
 * Runs one of many small, unrelated one-argument actions chosen by the constructor's kind, so a
 * single function type can be passed wherever a lambda taking one value is expected. Configuration
 * kinds change the OkHttp or JSON builder they receive and return Unit. The other kinds either
 * return a value taken from the argument or act on the shared StarrySky player, the toast helper
 * or a list item's views. Each branch casts the argument to the one type it expects, so a wrong
 * argument type ends in a ClassCastException. Kind 28 nests a second instance, kind 29, which
 * reaches the else branch.
 */
package app.login

import app.fade.RequestHelper as ActionBuilder
import android.view.View
import com.lzx.starrysky.Playback as PlaybackController
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder as DescriptorBuilder
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.DiskModel
import com.dalmerix.cloud.cloud_phone.bean.model.AuthUserModel
import app.log.LogHelper
import com.lzx.starrysky.Playback as AudioPlayer
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import app.net.http.HttpLoggingInterceptor as NetLogInterceptor
import java.lang.Integer as DeviceStatus
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import app.binding.AuthManageItemBinding as ItemAuthManageBinding
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.serializerOrNull
import com.bumptech.glide.Glide
import kotlinx.serialization.builtins.nullable
import com.dalmerix.cloud.bean.AlbumFilePageResult

/**
 * The opt-in is needed because serializerOrNull on a KClass is marked as internal serialization
 * API.
 */
@OptIn(InternalSerializationApi::class)
class ActionLambda(val kind: Int) : (Any?) -> Any? {

    /**
     * Every branch returns at its own end, so the shared Unit value is only the result of the
     * configuring kinds.
     */
    override fun invoke(arg: Any?): Any? {
        val unit = Unit
        when (kind) {
            0 -> {
                // Kind 0 gives the client a 2-second read, write and connect timeout, the same as
                // the else branch.
                val builder = arg as OkHttpClient.Builder
                builder.readTimeout(2L, TimeUnit.SECONDS)
                builder.writeTimeout(2L, TimeUnit.SECONDS)
                builder.connectTimeout(2L, TimeUnit.SECONDS)
                return unit as Unit
            }

            1 -> {
                // A class with a known serializer returns that serializer. An interface without
                // one falls back to a polymorphic serializer, and any other class returns null.
                val kClass = arg as KClass<*>
                return kClass.serializerOrNull()
                    ?: if (kClass.java.isInterface) PolymorphicSerializer(kClass) else null
            }

            2 -> {
                val kClass2 = arg as KClass<*>
                val a = kClass2.serializerOrNull()
                    ?: if (kClass2.java.isInterface) PolymorphicSerializer(kClass2) else null
                // Same lookup as kind 1, with a found value made nullable. A null result
                // stays null.
                return if (a != null) a.nullable else null
            }

            3 -> {
                // Kind 3 ignores its argument and only shows the desktop-only hint toast.
                LogHelper.showToastRes(R.string.desktop_only_tip)
                return unit as Unit
            }

            // Kinds 4 and 5 ignore their argument and step the StarrySky playback controller back
            // or forward by one item.
            4 -> {
                (com.lzx.starrysky.StarrySky.with().h as PlaybackController).playPrevious()
                return unit as Unit
            }

            5 -> {
                (com.lzx.starrysky.StarrySky.with().h as PlaybackController).playNext()
                return unit as Unit
            }

            6 -> {
                // When this check is true, the player is paused, and only if it is playing. When
                // it is false, playback is started, so the kind acts as a play/pause toggle.
                if (com.lzx.starrysky.StarrySky.with().b()) {
                    val controller = com.lzx.starrysky.StarrySky.with().h as PlaybackController
                    val player = controller.getPlayer()
                    // Pause only when the current player is actually playing
                    if (player != null && (player as AudioPlayer).isPlaying()) {
                        // The player is read a second time and checked for null again before pause
                        // is called on it.
                        val current = controller.getPlayer()
                        if (current != null) {
                            (current as AudioPlayer).pause()
                        }
                    }
                } else {
                    (com.lzx.starrysky.StarrySky.with().h as PlaybackController).play()
                }
                return unit as Unit
            }

            7 -> {
                // Kinds 7 and 14 return a display string taken from the model: the disk's name
                // here and the album file's path below.
                return (arg as DiskModel).name
            }

            8 -> {
                // Elements get indexes in the order they are added, so JsonPrimitive is index 0
                // and JsonArray is index 4.
                val builder = arg as DescriptorBuilder
                // Registers the five JSON element names with their descriptors.
                builder.element("JsonPrimitive", JsonPrimitive.serializer().descriptor)
                builder.element("JsonNull", JsonNull.serializer().descriptor)
                builder.element("JsonLiteral", PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonLiteral", PrimitiveKind.STRING))
                builder.element("JsonObject", JsonObject.serializer().descriptor)
                builder.element("JsonArray", JsonArray.serializer().descriptor)
                return unit as Unit
            }

            9 -> {
                val entry = arg as Map.Entry<String, JsonElement>
                val key = entry.key
                val value = entry.value
                val sb = StringBuilder()
                // Wrapping the key in JsonPrimitive prints it quoted and escaped, so key a with
                // value 1 gives "a":1, one JSON object member.
                sb.append(JsonPrimitive(key))
                return sb.append(':').append(value).toString()
            }

            10 -> {
                val jsonBuilder = arg as JsonBuilder
                // Unknown keys are skipped when decoding, and properties equal to their defaults
                // are still written when encoding.
                jsonBuilder.ignoreUnknownKeys = true
                jsonBuilder.encodeDefaults = true
                return unit as Unit
            }

            // Kind 11 is the lenient-decoding setting alone, without encodeDefaults or input
            // coercion.
            11 -> {
                (arg as JsonBuilder).ignoreUnknownKeys = true
                return unit as Unit
            }

            12 -> {
                val builder2 = arg as OkHttpClient.Builder
                // Kind 12 differs from kind 0 only in using 5-second timeouts instead of 2-second
                // ones.
                builder2.readTimeout(5L, TimeUnit.SECONDS)
                builder2.writeTimeout(5L, TimeUnit.SECONDS)
                builder2.connectTimeout(5L, TimeUnit.SECONDS)
                return unit as Unit
            }

            13 -> {
                // The argument must be a boxed Integer, and it returns its decimal text.
                return (arg as DeviceStatus).toString()
            }

            14 -> {
                return (arg as AlbumFileModel).path
            }

            15 -> {
                // Returns true for any string of one or more characters, and false for "".
                return (arg as String).isNotEmpty()
            }

            16 -> {
                val itemHolder = arg as ItemHolder
                // A binding cached on the holder is reused. Only the first bind of a holder pays
                // for the reflective lookup below.
                val x = itemHolder.viewBinding
                val itemAuthManageBinding: ItemAuthManageBinding
                if (x == null) {
                    val viewClass: Class<*> = View::class.java
                    // The generated static bind(View) method is found by reflection and called
                    // with a null receiver because it is static. The result is stored on the
                    // holder so later binds skip this path.
                    val constructor = ItemAuthManageBinding::class.java.getMethod(
                        "bind",
                        viewClass
                    )
                    val result = constructor.invoke(null, itemHolder.itemView)
                    if (result == null) {
                        throw NullPointerException("null cannot be cast to non-null type app.binding.AuthManageItemBinding")
                    }
                    itemAuthManageBinding = result as ItemAuthManageBinding
                    itemHolder.viewBinding = itemAuthManageBinding
                } else {
                    itemAuthManageBinding = x as ItemAuthManageBinding
                }
                val authUserModel = itemHolder.getModel<AuthUserModel>()
                val avatar = itemAuthManageBinding.avatar
                // The avatar is loaded from the model's avatar value and cropped to a circle into
                // the same image view that Glide is scoped to.
                Glide.with(avatar).load(authUserModel.avatar).circleCrop()
                    .into(avatar)
                itemAuthManageBinding.nameView.setText(authUserModel.username)
                // The switch is set without animation and without firing its change listener, so
                // binding a recycled item does not look like a user toggle.
                itemAuthManageBinding.switchButton.setCheckedImmediatelyNoEvent(authUserModel.enabled)
                return unit as Unit
            }

            17 -> {
                // Kind 17 does nothing and returns Unit.
                return unit as Unit
            }

            18 -> {
                val jsonBuilder2 = arg as JsonBuilder
                // Kinds 18, 24, 26 and 27 are identical. Unknown keys are ignored, and
                // coerceInputValues makes a null or unknown enum value fall back to the property's
                // default.
                jsonBuilder2.ignoreUnknownKeys = true
                jsonBuilder2.coerceInputValues = true
                return unit as Unit
            }

            19 -> {
                // Kinds 19 and 20 turn a Sequence or an Iterable into its iterator.
                return (arg as Sequence<*>).iterator()
            }

            20 -> {
                return (arg as Iterable<*>).iterator()
            }

            21 -> {
                // Kind 21 returns its argument unchanged, null included.
                return arg
            }

            22 -> {
                // Unwraps an indexed value and drops its index.
                return (arg as IndexedValue<*>).value
            }

            23 -> {
                // Kind 23 is a null test: it returns true only for a null argument.
                return arg == null
            }

            24 -> {
                val jsonBuilder3 = arg as JsonBuilder
                jsonBuilder3.ignoreUnknownKeys = true
                jsonBuilder3.coerceInputValues = true
                return unit as Unit
            }

            25 -> {
                val part = arg as MultipartBody.Part
                // A part without headers, or without a Content-Disposition header, gets an empty
                // string, so neither regex matches below.
                var str2: String? = part.headers?.get("Content-Disposition")
                if (str2 == null) {
                    str2 = ""
                }
                val find = NetLogInterceptor.NAME_REGEX.find(str2)
                // The first capture group of the name pattern is the field name, and "?" stands in
                // when nothing matches.
                var c = find?.groupValues?.getOrNull(1)
                if (c == null) {
                    c = "?"
                }
                val findNamedGroup4 = NetLogInterceptor.FILENAME_REGEX.find(str2)
                val str5 = findNamedGroup4?.groupValues?.getOrNull(1)

                // A part with a filename is labelled with that file name. Otherwise the value is
                // replaced by a fixed placeholder, so part bodies are never printed.
                if (str5 != null) {
                    return "$c=<文件: $str5>"
                }
                return c + "=<未记录>"
            }

            26 -> {
                val jsonBuilder4 = arg as JsonBuilder
                jsonBuilder4.ignoreUnknownKeys = true
                jsonBuilder4.coerceInputValues = true
                return unit as Unit
            }

            27 -> {
                val jsonBuilder5 = arg as JsonBuilder
                jsonBuilder5.ignoreUnknownKeys = true
                jsonBuilder5.coerceInputValues = true
                return unit as Unit
            }

            // The helper receives the invoke of a kind-29 instance. That kind falls to the else
            // branch, which sets 2-second timeouts on the builder it is given.
            28 -> {
                (arg as ActionBuilder).setClient(ActionLambda(29)::invoke)
                return unit as Unit
            }

            else -> {
                // Every kind not listed above, 29 included, lands here and sets 2-second timeouts.
                val builder3 = arg as OkHttpClient.Builder
                builder3.readTimeout(2L, TimeUnit.SECONDS)
                builder3.writeTimeout(2L, TimeUnit.SECONDS)
                builder3.connectTimeout(2L, TimeUnit.SECONDS)
                return unit as Unit
            }
        }
    }
}
