/*
 * Supplies one class whose instances act as two-argument callbacks, with the behaviour picked by
 * the constructor's kind. Most kinds take an item model and a position and return a layout
 * resource. Others register a model type on a BindingAdapter, build a kotlinx serializer for a
 * generic class, or show a network-error toast. Setup kinds 10, 12 and 25 register a new resolver
 * of kind 11, 13 or 27, so one instance configures the adapter and the other later answers the
 * layout lookup. The file-level suppression lets the serializer kinds call kotlinx.serialization
 * members that are not public.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.login


import app.log.LogHelper
import kotlin.reflect.typeOf
import androidx.recyclerview.widget.RecyclerView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AttributeModel
import com.dalmerix.cloud.bean.AudioCheckModel
import com.dalmerix.cloud.bean.AvatarModel
import com.dalmerix.cloud.bean.DiskModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.ImageNameModel
import com.dalmerix.cloud.bean.McTaskModel
import com.dalmerix.cloud.bean.NameCheckModel
import com.dalmerix.cloud.bean.NvmeAttributeModel
import com.dalmerix.cloud.bean.RemLocalModel
import com.dalmerix.cloud.bean.SdBackupTaskModel
import com.dalmerix.cloud.bean.StorageExceptionModel
import com.dalmerix.cloud.bean.StorageInfoModel
import com.dalmerix.cloud.bean.StorageModel
import com.dalmerix.cloud.bean.TagModel
import com.dalmerix.cloud.bean.TaskMangerModel
import com.dalmerix.cloud.bean.UdTaskModel
import java.lang.reflect.Modifier
import com.drake.brv.BindingAdapter
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.serializersForParameters
import kotlinx.serialization.parametrizedSerializerOrNull

/**
 * kind is fixed at construction and selects the branch on every call. As a Function2, an instance
 * can be passed wherever a (Any?, Any?) -> Any? lambda is expected.
 */
class ItemLayoutResolver(
    val kind: Int,
) : Function2<Any?, Any?, Any?> {
    // Each kind is a separate two-argument callback; most of them map an item model to its layout
    override operator fun invoke(p0: Any?, p1: Any?): Any? =
        when (this.kind) {
            // The casts check the argument types and throw ClassCastException on a mismatch. The
            // position in p1 plays no part in the choice, so every RemLocalModel gets
            // item_switch_account.
            0 -> {
                p0 as RemLocalModel
                p1 as Int
                R.layout.item_switch_account
            }
            1 -> {
                // Kinds 1 and 2 expect a class and its type arguments as a list of KTypes.
                // Argument serializers are looked up in an empty module with the flag set to fail
                // on a missing one, and the !! throws if that lookup still yields null. The lambda
                // supplies the first argument's classifier.
                val clazz = p0 as kotlin.reflect.KClass<Any>
                val types = p1 as List<*>
                val serializers = kotlinx.serialization.modules.EmptySerializersModule().serializersForParameters(types as List<kotlin.reflect.KType>, true)!!
                clazz.parametrizedSerializerOrNull(serializers) { (types[0] as kotlin.reflect.KType).classifier }
            }
            2 -> {
                val clazz = p0 as kotlin.reflect.KClass<Any>
                val types = p1 as List<*>
                val serializers = kotlinx.serialization.modules.EmptySerializersModule().serializersForParameters(types as List<kotlin.reflect.KType>, true)!!
                val serializer = clazz.parametrizedSerializerOrNull(serializers) { (types[0] as kotlin.reflect.KType).classifier }
                // Does the same lookup as kind 1, but wraps a found serializer so it also accepts
                // null; a class with no serializer still gives null.
                if (serializer != null) serializer.nullable else null
            }
            3 -> {
                // Error callback for a network scope: the Throwable is not read, a fixed
                // network-error toast is shown, and Unit is returned.
                p0 as com.drake.net.scope.AndroidScope
                p1 as Throwable
                LogHelper.showToastRes(R.string.network_error)
                Unit
            }
            4 -> {
                p0 as AvatarModel
                p1 as Int
                R.layout.item_avatar
            }
            5 -> {
                p0 as ImageNameModel
                p1 as Int
                R.layout.item_me_func
            }
            // Kinds 5 and 6 return the same layout, as do kinds 15 and 17 and kinds 19 and 20.
            6 -> {
                p0 as ImageNameModel
                p1 as Int
                R.layout.item_me_func
            }
            7 -> {
                p0 as DiskModel
                p1 as Int
                R.layout.item_disk_info
            }
            8 -> {
                val setup = p0 as BindingAdapter
                p1 as RecyclerView
                // Interface types go into interfacePool and concrete types into typePool, decided
                // at run time from the class modifiers; either way the key is the full KType of
                // AttributeModel.
                if (Modifier.isInterface(AttributeModel::class.java.modifiers)) {
                    setup.interfacePool.put(typeOf<AttributeModel>(), ItemLayoutSelector(2, 6))
                } else {
                    setup.typePool.put(typeOf<AttributeModel>(), ItemLayoutSelector(2, 7))
                }
                Unit
            }
            9 -> {
                val setup = p0 as BindingAdapter
                p1 as RecyclerView
                if (Modifier.isInterface(NvmeAttributeModel::class.java.modifiers)) {
                    setup.interfacePool.put(typeOf<NvmeAttributeModel>(), ItemLayoutSelector(2, 8))
                } else {
                    setup.typePool.put(typeOf<NvmeAttributeModel>(), ItemLayoutSelector(2, 9))
                }
                Unit
            }
            10 -> {
                val setup = p0 as BindingAdapter
                p1 as RecyclerView
                // The layout callback is another resolver of kind 11. Once StorageInfoModel is
                // registered, calling that resolver with such a model and any position returns
                // R.layout.item_storage_info.
                val layoutType = ItemLayoutResolver(11)
                if (Modifier.isInterface(StorageInfoModel::class.java.modifiers)) {
                    setup.interfacePool.put(typeOf<StorageInfoModel>(), layoutType)
                } else {
                    setup.typePool.put(typeOf<StorageInfoModel>(), layoutType)
                }
                Unit
            }
            11 -> {
                p0 as StorageInfoModel
                p1 as Int
                R.layout.item_storage_info
            }
            12 -> {
                val setup = p0 as BindingAdapter
                p1 as RecyclerView
                // Follows the same pattern with kind 13, so DiskModel rows registered here use
                // item_storage_disk. Kinds 7, 16, 19 and 20 give DiskModel other layouts.
                val layoutType = ItemLayoutResolver(13)
                if (Modifier.isInterface(DiskModel::class.java.modifiers)) {
                    setup.interfacePool.put(typeOf<DiskModel>(), layoutType)
                } else {
                    setup.typePool.put(typeOf<DiskModel>(), layoutType)
                }
                Unit
            }
            13 -> {
                p0 as DiskModel
                p1 as Int
                R.layout.item_storage_disk
            }
            14 -> {
                p0 as StorageExceptionModel
                p1 as Int
                R.layout.item_storage_exception
            }
            15 -> {
                p0 as StorageModel
                p1 as Int
                R.layout.item_storage_switch
            }
            16 -> {
                p0 as DiskModel
                p1 as Int
                R.layout.item_storage_disk_status
            }
            17 -> {
                p0 as StorageModel
                p1 as Int
                R.layout.item_storage_switch
            }
            18 -> {
                p0 as StorageModel
                p1 as Int
                R.layout.item_storage
            }
            19 -> {
                p0 as DiskModel
                p1 as Int
                R.layout.item_storage_disk_select
            }
            20 -> {
                p0 as DiskModel
                p1 as Int
                R.layout.item_storage_disk_select
            }
            21 -> {
                p0 as McTaskModel
                p1 as Int
                R.layout.item_mc_task
            }
            22 -> {
                p0 as SdBackupTaskModel
                p1 as Int
                R.layout.item_sd_task
            }
            23 -> {
                p0 as TaskMangerModel
                p1 as Int
                R.layout.item_task_manager
            }
            24 -> {
                p0 as UdTaskModel
                p1 as Int
                R.layout.item_ud_task
            }
            25 -> {
                val setup = p0 as BindingAdapter
                p1 as RecyclerView
                // Kind 27 is used here, not 26, so TagModel maps to item_tag_player.
                val layoutType = ItemLayoutResolver(27)
                if (Modifier.isInterface(TagModel::class.java.modifiers)) {
                    setup.interfacePool.put(typeOf<TagModel>(), layoutType)
                } else {
                    setup.typePool.put(typeOf<TagModel>(), layoutType)
                }
                Unit
            }
            26 -> {
                p0 as AudioCheckModel
                p1 as Int
                R.layout.item_play_audio
            }
            27 -> {
                p0 as TagModel
                p1 as Int
                R.layout.item_tag_player
            }
            28 -> {
                p0 as FileModel
                p1 as Int
                R.layout.item_play_subtitle
            }
            else -> {
                // Any kind not listed, such as 29 or a negative value, lands here and requires a
                // NameCheckModel.
                p0 as NameCheckModel
                p1 as Int
                R.layout.item_play_bitrate
            }
        }
}
