/*
 * Each extension on a bean's companion returns the KSerializer for one list, map or enum field of
 * that bean. Most wrap the element's generated serializer in kotlinx.serialization's
 * ListSerializer or MapSerializer. TelriBexCard's instead picks one entry out of its generated
 * serializer's own child array. The result is typed KSerializer<*>, so callers get no element type
 * and must cast before use. Nothing is cached: every call, including the private strings getter,
 * builds a new serializer instance.
 */
package app.serializer

import com.dalmerix.cloud.bean.AttributeModel
import com.dalmerix.cloud.bean.BitrateSupportModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.LetterTagsModel
import com.dalmerix.cloud.bean.NvmeAttributeModel
import com.dalmerix.cloud.bean.SearchPageResult
import com.dalmerix.cloud.bean.SharePageResult
import com.dalmerix.cloud.bean.ShareModel
import com.dalmerix.cloud.bean.SmartResult
import com.dalmerix.cloud.bean.SpaceListResult
import com.dalmerix.cloud.bean.SpaceModel
import com.dalmerix.cloud.bean.StorageListResult
import com.dalmerix.cloud.bean.StorageModel
import com.dalmerix.cloud.bean.StorageStatusResult
import com.dalmerix.cloud.bean.TagListResult
import com.dalmerix.cloud.bean.ThumbResult
import com.dalmerix.cloud.bean.UdTaskModel
import com.dalmerix.cloud.bean.UdTaskResult
import com.dalmerix.cloud.bean.UuidListResult
import com.dalmerix.cloud.bean.UuidPageResult
import com.dalmerix.cloud.bean.VideoBitrateResult
import com.dalmerix.cloud.cloud_phone.bean.model.TelriBexCard
import com.dalmerix.cloud.cloud_phone.bean.vo.ImageListVO
import com.dalmerix.cloud.cloud_phone.bean.vo.PhoneListVO
import com.dalmerix.libs.valravan.response.Bin
import com.dalmerix.libs.valravan.response.OTAInfo
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

// The serializers of the beans' list, map and enum fields (the plugin's child serializers), under
// the names ProviderSupplier's lazy slots call them by.
private val strings get() = ListSerializer(String.serializer())

fun SearchPageResult.Companion.childSerializer(): KSerializer<*> = ListSerializer(FileModel.serializer())
fun SharePageResult.Companion.childSerializer(): KSerializer<*> = ListSerializer(ShareModel.serializer())
fun SmartResult.Companion.firstChildSerializer(): KSerializer<*> = ListSerializer(AttributeModel.serializer())
fun SmartResult.Companion.secondChildSerializer(): KSerializer<*> = ListSerializer(NvmeAttributeModel.serializer())
fun SpaceListResult.Companion.childSerializer(): KSerializer<*> = ListSerializer(SpaceModel.serializer())
/**
 * The SpaceModel list serializer refers back to SpaceModel's own serializer, so spaces nested
 * inside spaces decode at any depth of the JSON.
 */
fun SpaceModel.Companion.childSerializer(): KSerializer<*> = ListSerializer(SpaceModel.serializer())
fun StorageListResult.Companion.childSerializer(): KSerializer<*> = ListSerializer(StorageModel.serializer())
/**
 * All four StorageStatusResult slots hold string lists. Because strings is a getter rather than a
 * stored value, each slot gets its own ListSerializer instance.
 */
fun StorageStatusResult.Companion.firstChildSerializer(): KSerializer<*> = strings
fun StorageStatusResult.Companion.secondChildSerializer(): KSerializer<*> = strings
fun StorageStatusResult.Companion.thirdChildSerializer(): KSerializer<*> = strings
fun StorageStatusResult.Companion.fourthChildSerializer(): KSerializer<*> = strings
fun TagListResult.Companion.childSerializer(): KSerializer<*> = ListSerializer(LetterTagsModel.serializer())
/**
 * Decodes a JSON object into a Map whose keys and values are both read as strings.
 */
fun ThumbResult.Companion.childSerializer(): KSerializer<*> = MapSerializer(String.serializer(), String.serializer())
fun UdTaskResult.Companion.childSerializer(): KSerializer<*> = ListSerializer(UdTaskModel.serializer())
fun UuidListResult.Companion.childSerializer(): KSerializer<*> = strings
fun UuidPageResult.Companion.childSerializer(): KSerializer<*> = strings
fun VideoBitrateResult.Companion.childSerializer(): KSerializer<*> = ListSerializer(BitrateSupportModel.serializer())
/**
 * childSerializers() lists a generated serializer's children in property declaration order, so
 * index 2 is the third property. Adding, removing or reordering TelriBexCard's properties before
 * that one shifts the index, and this would then return another field's serializer.
 */
@OptIn(InternalSerializationApi::class)
fun TelriBexCard.Companion.childSerializer(): KSerializer<*> =
    (TelriBexCard.serializer() as GeneratedSerializer<*>).childSerializers()[2] // status: PhoneState
fun OTAInfo.Companion.childSerializer(): KSerializer<*> = ListSerializer(Bin.serializer())
fun ImageListVO.Companion.childSerializer(): KSerializer<*> = ListSerializer(ImageListVO.Image.serializer())
fun PhoneListVO.Companion.childSerializer(): KSerializer<*> = ListSerializer(PhoneListVO.Phone.serializer())
/**
 * Phone's own companion supplies the serializer for its integer list; PhoneListVO's companion
 * above supplies the list of Phone.
 */
fun PhoneListVO.Phone.Companion.childSerializer(): KSerializer<*> = ListSerializer(Int.serializer())
