package app.login

import app.fade.ActionBuilder
import android.view.View
import b1.PlaybackController
import serial.descriptor.DescriptorBuilder
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.AlbumFilePageResult
import com.dalmerix.cloud.bean.DiskModel
import com.dalmerix.cloud.cloud_phone.bean.model.AuthUserModel
import app.log.LogHelper
import jb.AudioPlayer
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import app.net.http.NetLogInterceptor
import app.device2.DeviceStatus
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import app.binding.ItemAuthManageBinding
import kotlinx.serialization.builtins.nullable

/**
 * Single-argument callback chosen by kind. arg is cast to the type each kind expects, so a
 * mismatched argument throws ClassCastException. Kinds that only configure or act return Unit.
 */
class ActionLambda(val kind: Int) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        val unit = Unit
        when (kind) {
            0 -> {
                // 2-second read, write and connect timeouts. Kind 12 uses 5 seconds, and the
                // default branch repeats these 2-second values.
                val builder = arg as OkHttpClient.Builder
                builder.readTimeout(2L, TimeUnit.SECONDS)
                builder.writeTimeout(2L, TimeUnit.SECONDS)
                builder.connectTimeout(2L, TimeUnit.SECONDS)
                return unit as Unit
            }

            1 -> {
                val kClass = arg as KClass<*>
                // Returns null when neither lookup yields a value.
                return d3.b_2.u(kClass)
                    ?: if (ee.c1_2.g(kClass)) ae.d_2(kClass) else null
            }

            2 -> {
                val kClass2 = arg as KClass<*>
                val a = d3.b_2.u(kClass2)
                    ?: if (ee.c1_2.g(kClass2)) ae.d_2(kClass2) else null
                // Same lookup as kind 1, with a found value passed through c5.d_2.l. A null result
                // stays null.
                return if (a != null) a.nullable else null
            }

            3 -> {
                LogHelper.showToastRes(R.string.desktop_only_tip)
                return unit as Unit
            }

            4 -> {
                (com.bumptech.glide.c_2.t().h as PlaybackController).playPrevious()
                return unit as Unit
            }

            5 -> {
                (com.bumptech.glide.c_2.t().h as PlaybackController).playNext()
                return unit as Unit
            }

            6 -> {
                // Play/pause toggle keyed on b(). The true branch can only pause, the false branch
                // can only start playback.
                if (com.bumptech.glide.c_2.t().b()) {
                    val controller = com.bumptech.glide.c_2.t().h as PlaybackController
                    val player = controller.getPlayer()
                    // Pause only when the current player is actually playing
                    if (player != null && (player as AudioPlayer).isPlaying()) {
                        val current = controller.getPlayer()
                        if (current != null) {
                            (current as AudioPlayer).pause()
                        }
                    }
                } else {
                    (com.bumptech.glide.c_2.t().h as PlaybackController).play()
                }
                return unit as Unit
            }

            7 -> {
                return (arg as DiskModel).getName()
            }

            8 -> {
                val builder = arg as DescriptorBuilder
                // Registers the five JSON element names. Each element's descriptor comes from
                // ProviderLambda cases 5 through 9.
                DescriptorBuilder.addElement(builder, "JsonPrimitive", fe.o_2(ProviderLambda(5)))
                DescriptorBuilder.addElement(builder, "JsonNull", fe.o_2(ProviderLambda(6)))
                DescriptorBuilder.addElement(builder, "JsonLiteral", fe.o_2(ProviderLambda(7)))
                DescriptorBuilder.addElement(builder, "JsonObject", fe.o_2(ProviderLambda(8)))
                DescriptorBuilder.addElement(builder, "JsonArray", fe.o_2(ProviderLambda(9)))
                return unit as Unit
            }

            9 -> {
                val entry = arg as Map.Entry<String, fe.l_2>
                val key = entry.key
                val value = entry.value
                val sb = StringBuilder()
                ge.v_2.a(key, sb)
                return sb.append(':').append(value).toString()
            }

            10 -> {
                val jsonBuilder = arg as fe.h_2
                jsonBuilder.c = true
                jsonBuilder.a = true
                return unit as Unit
            }

            11 -> {
                (arg as fe.h_2).c = true
                return unit as Unit
            }

            12 -> {
                val builder2 = arg as OkHttpClient.Builder
                builder2.readTimeout(5L, TimeUnit.SECONDS)
                builder2.writeTimeout(5L, TimeUnit.SECONDS)
                builder2.connectTimeout(5L, TimeUnit.SECONDS)
                return unit as Unit
            }

            13 -> {
                return (arg as DeviceStatus).connectState.toString()
            }

            14 -> {
                return AlbumFilePageResult.toPath(arg as AlbumFileModel)
            }

            15 -> {
                return AlbumFilePageResult.isNonEmpty(arg as String)
            }

            16 -> {
                val itemHolder = arg as ItemHolder
                // The binding is created once per holder through the static method "a"(View),
                // found by reflection, and cached in viewBinding. Later binds reuse it. A null
                // result throws NullPointerException.
                val x = itemHolder.viewBinding
                val itemAuthManageBinding: ItemAuthManageBinding
                if (x == null) {
                    val viewClass: Class<*> = View::class.java
                    val constructor = ItemAuthManageBinding::class.java.getMethod(
                        "a",
                        viewClass
                    )
                    val result = constructor.invoke(null, itemHolder.itemView)
                    if (result == null) {
                        throw NullPointerException("null cannot be cast to non-null type com.dalmerix.cloud.databinding.ItemAuthManageBinding")
                    }
                    itemAuthManageBinding = result as ItemAuthManageBinding
                    itemHolder.viewBinding = itemAuthManageBinding
                } else {
                    itemAuthManageBinding = x as ItemAuthManageBinding
                }
                val authUserModel = itemHolder.getModel() as AuthUserModel
                val avatar = itemAuthManageBinding.avatar
                (com.bumptech.glide.b_2.e(avatar).p(authUserModel.getAvatar()).d() as com.bumptech.glide.m_2)
                    .O(avatar)
                itemAuthManageBinding.username.setText(authUserModel.getUsername())
                // Set immediately and without an event, so binding a recycled row neither animates
                // nor triggers the switch's change listener.
                itemAuthManageBinding.enabledSwitch.setCheckedImmediatelyNoEvent(authUserModel.getEnabled())
                return unit as Unit
            }

            17 -> {
                // No-op.
                return unit as Unit
            }

            18 -> {
                val jsonBuilder2 = arg as fe.h_2
                jsonBuilder2.c = true
                jsonBuilder2.f = true
                return unit as Unit
            }

            19 -> {
                return (arg as Sequence<*>).iterator()
            }

            20 -> {
                return (arg as Iterable<*>).iterator()
            }

            21 -> {
                // Identity: returns the argument unchanged.
                return arg
            }

            22 -> {
                return (arg as IndexedValue<*>).value
            }

            23 -> {
                // true only for a null argument.
                return arg == null
            }

            24 -> {
                val jsonBuilder3 = arg as fe.h_2
                jsonBuilder3.c = true
                jsonBuilder3.f = true
                return unit as Unit
            }

            25 -> {
                val part = arg as MultipartBody.Part
                // A part without headers or Content-Disposition is treated as an empty header, so
                // both regex lookups find nothing.
                var str2: String? = part.headers?.get("Content-Disposition")
                if (str2 == null) {
                    str2 = ""
                }
                val find = NetLogInterceptor.NAME_REGEX.find(str2)
                // The field name falls back to "?" when the name group is missing.
                var c = find?.groupValues?.getOrNull(1)
                if (c == null) {
                    c = "?"
                }
                val findNamedGroup4 = NetLogInterceptor.FILENAME_REGEX.find(str2)
                val str5 = findNamedGroup4?.groupValues?.getOrNull(1)

                // Only the field name and, when present, the file name are logged. The part's body
                // never appears in the output.
                if (str5 != null) {
                    return "$c=<文件: $str5>"
                }
                return c + "=<未记录>"
            }

            26 -> {
                val jsonBuilder4 = arg as fe.h_2
                jsonBuilder4.c = true
                jsonBuilder4.f = true
                return unit as Unit
            }

            27 -> {
                val jsonBuilder5 = arg as fe.h_2
                jsonBuilder5.c = true
                jsonBuilder5.f = true
                return unit as Unit
            }

            28 -> {
                (arg as ActionBuilder).setClient(ActionLambda(29))
                return unit as Unit
            }

            else -> {
                val builder3 = arg as OkHttpClient.Builder
                builder3.readTimeout(2L, TimeUnit.SECONDS)
                builder3.writeTimeout(2L, TimeUnit.SECONDS)
                builder3.connectTimeout(2L, TimeUnit.SECONDS)
                return unit as Unit
            }
        }
    }
}
